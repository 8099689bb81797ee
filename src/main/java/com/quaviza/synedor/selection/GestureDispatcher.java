/*
 * Routes touch gestures and editing commands to one active handler, replacing it as gestures
 * change what is targeted. The handler field is the shared state: null, a WaterDropEditor, a
 * SelectionController or a SelectionOverlay, and each replacement destroys the previous one first.
 * Long press and scroll first ask the reader's controller to enter edit through tryEnter and
 * finish in its callback. Most other public methods forward to the handler when there is one, and
 * touch methods invalidate the view so drawSelection repaints.
 */
package com.quaviza.synedor.selection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.PageScrollView;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout.LayoutPosition;
import com.quaviza.synedor.layout.ReaderController;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.selection2.SelectionMenu;
import com.quaviza.drawing3.Cursor;

public final class GestureDispatcher {

    /**
     * The single active handler or null; only it takes touches and draws.
     */
    private HitResult handler;
    private DocumentController document;
    private DocumentView pageController;
    private ReaderController toolbar;

    public GestureDispatcher(DocumentController container,
            DocumentView view, ReaderController panel) {
        this.document = container;
        this.pageController = view;
        this.toolbar = panel;
    }

    /**
     * Text position of the active handler, or null without one; the deprecated methods re-query it
     * on each use.
     */
    private LayoutPosition currentSelection() {
        return handler == null ? null : handler.getTextController();
    }

    public final DocumentView getPageController() {
        return pageController;
    }

    public final void onScaleChanged(boolean z) {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.setDragging(z);
        }
    }

    public final void onScrollBegin() {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.onResume2();
        }
    }

    /**
     * True only while a handler exists and reports a selection.
     */
    public final boolean isHandlingTouch() {
        return handler != null && handler.hasSelection();
    }

    public final void setSelection(LayoutPosition tc) {
        HitResult handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.updateSelection(tc);
    }

    /**
     * The text is the toString of the handler's getZoomController result; null when there is no
     * handler or no such object.
     */
    public final String selectedText() {
        HitResult handler = this.handler;
        if (handler == null) {
            return null;
        }
        Object text = handler.getZoomController();
        if (text == null) {
            return null;
        }
        return text.toString();
    }

    public final void onNoteChanged(String str) {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.applyEdit(str);
        }
    }

    public final RectF selectionRect() {
        HitResult handler = this.handler;
        if (handler != null) {
            return handler.getSelectionRect();
        }
        return null;
    }

    /**
     * Returns the selection's pageIndex, and 0 when there is no selection or it is empty.
     */
    @Deprecated
    public final int getSelectionCount() {
        if (currentSelection() == null || currentSelection().isEmpty()) {
            return 0;
        }
        return currentSelection().pageIndex;
    }

    /**
     * Null without a handler, so there is then no state to restore later.
     */
    public final Bundle saveState() {
        HitResult handler = this.handler;
        if (handler != null) {
            return handler.getStyleBundle();
        }
        return null;
    }

    /**
     * Only reaches a handler that already exists; without one the bundle is dropped.
     */
    public final void restoreState(Bundle bundle) {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.restoreState(bundle);
        }
    }

    public final void onWordAdded(String insertText) {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.insertText(insertText);
        }
    }

    /**
     * Removal is forwarded to the handler's replaceText.
     */
    public final void onWordRemoved(String deleteText) {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.replaceText(deleteText);
        }
    }

    public final void deleteSelection() {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.delete();
        }
    }

    /**
     * Copying is forwarded as the handler's onDetach.
     */
    public final void onCopy() {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.onDetach();
        }
    }

    /**
     * The refresh waits until the page view has laid out, then refreshes the selection, repaints
     * and reports the view's modified state to the sink.
     */
    public final void refreshAsync() {
        pageController.layoutAndRun(() -> applyRefresh());
    }

    private void applyRefresh() {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.refreshSelection();
        }
        document.getScrollController()
                .getView().postInvalidate();
        document.getEventSink()
                .notifyNotModified(pageController.isModified());
    }

    @Deprecated
    public final void onPageReached(int pageIndex) {
        // Reaching more than one page past the selection clears it: a selection on page 4 is
        // cleared at page 6 but not at 5.
        if (currentSelection() != null && pageIndex > currentSelection().pageIndex + 1) {
            clearSelection();
        }
    }

    @Deprecated
    public final void clearSelection() {
        // Acts only on a selection that carries a break; the break flag is cleared before
        // propagateFlags, so the propagated state no longer has it.
        if (currentSelection() != null && currentSelection().hasBreak) {
            pageController.normalizePosition(currentSelection());
            toolbar.getHost().scrollIntoView();
            currentSelection().hasBreak = false;
            currentSelection().propagateFlags();
            currentSelection().indentLevel = 0;
        }
    }

    /**
     * The selection is built only after the edit-entry callback runs; the flag passed to it is not
     * used.
     */
    public final void onLongPress() {
        toolbar.getZoomController()
                .setCallback(zoomed -> afterLongPress(zoomed)).tryEnter();
    }

    private void afterLongPress(boolean zoomed) {
        // An existing handler is kept; otherwise a selection starts at centerPoint and the view
        // zooms to it.
        if (handler == null) {
            PointF p = centerPoint();
            startSelectionAt(p.x, p.y);
            zoomToSelection();
        }
        toolbar.getHost().postInvalidate();
    }

    /**
     * x is always 0 and y is the scroll view's initial scroll height.
     */
    private PointF centerPoint() {
        PageScrollView scroll = toolbar.getHost();
        float scrollX = 0.0f;
        float x = scrollX;
        float y =
                (float) scroll.getScrollInitHeight();
        return new PointF(x, y);
    }

    // Zooms in so that the selected line is drawn at least 50 pixels high.
    private void zoomToSelection() {
        PageScrollView scroll = toolbar.getHost();
        LayoutPosition tc = currentSelection();
        RectF bounds = selectionRect();
        // Without a view, position or bounds there is no zoom.
        if (scroll == null || tc == null || bounds == null) {
            return;
        }
        float baseHeight;
        float contentHeight =
                tc.headContent != null
                        ? tc.headContent.getHeight()
                        : tc.bounds.height();
        baseHeight = contentHeight;
        // Example: a 10-unit line at scale 2 is 20 pixels, so the scale becomes min(4, 50/20) =
        // 2.5; a 5-unit line at scale 1 would need 10 and is capped at 4; a zero height or one
        // already 50 pixels or more leaves the zoom unchanged.
        float heightInView = baseHeight * scroll.getScale();
        if (heightInView > 0.0f && heightInView < 50.0f) {
            float scale = Math.min(4.0f, 50.0f / heightInView);
            scroll.zoomTo(scale, bounds.left, bounds.top);
        }
    }

    /**
     * The old handler is destroyed and dropped before a new editor is placed at tc.
     */
    public final void startSelection(LayoutPosition tc) {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.destroy();
            this.handler = null;
        }

        WaterDropEditor editor = new WaterDropEditor(
                document,
                pageController,
                toolbar, this);
        editor.setSelection(tc);
        this.handler = editor;
    }

    /**
     * Like startSelection, but the editor is placed by view point and its layout refreshed before
     * it becomes the handler.
     */
    private void startSelectionAt(float x, float y) {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.destroy();
            this.handler = null;
        }

        WaterDropEditor editor = new WaterDropEditor(
                document,
                pageController,
                toolbar, this);
        editor.selectAt(x, y);
        editor.refreshLayout();
        this.handler = editor;
    }

    /**
     * A cancel is passed to the handler as a touch-up so it ends its gesture; the event is always
     * reported as consumed.
     */
    public final boolean onTouchCancel(PageScrollView view, MotionEvent event) {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.onTouchUp(view, event);
            view.invalidate();
            return true;
        }
        view.invalidate();
        return true;
    }

    /**
     * startSelection leaves a new non-null editor, so the delete acts at tc.
     */
    public final void deleteAndClear(LayoutPosition tc) {
        startSelection(tc);
        handler.delete();
    }

    public final void updateNote(LayoutPosition tc, String str) {
        startSelection(tc);
        handler.insertText(str);
    }

    /**
     * The position is copied before the new controller takes the range, so the range survives the
     * old handler's destroy; a menu is sent only when the selection has bounds.
     */
    public final void convertSelection() {
        HitResult handler = this.handler;
        if (handler == null || handler.getTextController() == null) {
            return;
        }
        LayoutPosition saved = new LayoutPosition(handler.getTextController());
        SelectionController selector = new SelectionController(document, pageController,
                this, null);
        selector.selectRange(saved);
        RectF bounds = selector.getSelectionRect2();
        handler.destroy();
        this.handler = selector;
        if (bounds != null) {
            SelectionMenu menu = new SelectionMenu();
            // Menu type 1 with a cursor; edit-menu visibility follows continuous mode and inEdit
            // follows paged mode. selectedText is read after the swap, so it comes from the new
            // controller.
            menu.menuType = 1;
            menu.bounds = bounds;
            menu.hasCursor = true;
            menu.editMenuVisible = document.isContinuous();
            menu.inEdit = document.isPaged();
            menu.selectedText = selectedText();
            document.getEventSink().notifyBook(menu);
        }
    }

    /**
     * Null cursors are ignored. The overlay is fully set up, including the old handler's text
     * position, before that handler is destroyed, since currentSelection reads from it.
     */
    public final void setImageHandler(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        SelectionOverlay handler = new SelectionOverlay(document);
        handler.setPage(cursor);
        handler.setPageView(pageController);
        handler.setController(toolbar);
        handler.updateSelectionRect();
        // The picture keeps the caret it was inserted at as its place in the text.
        handler.updateSelection(currentSelection());
        HitResult last = this.handler;
        if (last != null) {
            last.destroy();
        }
        this.handler = handler;
    }

    public final void clearHandler() {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.destroy();
            this.handler = null;
        }
    }

    public final boolean isTextSelection() {
        return handler instanceof SelectionOverlay;
    }

    public final boolean isHandlingScroll() {
        return handler != null && handler.isReady();
    }

    @Deprecated
    private Object findShape(int pageIndex, PointF pt) {
        return pageController.getShapeAt(pageIndex, pt);
    }

    /**
     * Maps the last touch into the page under it, and when the shape there is a Cursor, renders a
     * thumbnail on urgent work; the view size is read before scheduling.
     */
    @Deprecated
    public final void openImageAtTouch() {
        PageScrollView host = document.getScrollController().getView();
        int pageIndex = host.pageIndexAt(host.getLastTouchY());
        PageLayout2 page = pageController.getPageLayout(pageIndex);
        if (page == null) {
            return;
        }
        PointF view = document.getScrollController().toDocumentPoint(host.getLastTouchX(), host.getLastTouchY());
        PointF modelPt = document.getScrollController().toPagePoint(page, view);
        float width = host.getViewWidth();
        float height = host.getViewHeight();
        Object object = findShape(pageIndex, modelPt);
        if (object instanceof Cursor) {
            Cursor img = (Cursor) object;
            document.scheduleUrgent(() -> renderThumbnail(width, height, img));
        }
    }

    private void renderThumbnail(float width, float height, Cursor img) {
        try {
            // The thumbnail covers half the view in each direction: a 1080 by 1920 view gives a
            // 540 by 960 rectangle.
            RectF thumbRect = new RectF(0.0f, 0.0f, width / 2.0f, height / 2.0f);
            Bitmap bitmap = img.renderBitmap(thumbRect);
            if (bitmap != null) {
                document.getEventSink()
                        .sendImage(bitmap);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final PointF touchPoint() {
        HitResult handler = this.handler;
        if (handler != null) {
            return handler.getLastTouchPoint();
        }
        return null;
    }

    /**
     * Returns true only when a handler takes the down; the view is repainted either way.
     */
    public final boolean onTouchDown(PageScrollView view, MotionEvent event) {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.onTouchDown(view, event);
            view.invalidate();
            return true;
        }
        view.invalidate();
        return false;
    }

    /**
     * Moves are consumed whether or not a handler exists, and are not forwarded to it.
     */
    public final boolean onTouchMove(PageScrollView view, MotionEvent event) {
        HitResult handler = this.handler;
        if (handler != null) {
            view.invalidate();
            return true;
        }
        view.invalidate();
        return true;
    }

    /**
     * Hit-tests only the current page: the touch goes from view to document to page coordinates,
     * and the page returns its target there; null when the page has no layout.
     */
    private HitResult hitTestPage(PageScrollView view, MotionEvent event) {
        int pageIndex = view.getCurPageIndex();
        PageLayout2 page = pageController.getPageLayout(pageIndex);
        if (page != null) {
            PointF view2 = document.getScrollController().toDocumentPoint(event.getX(), event.getY());
            return page.findTargetAt(
                    document.getScrollController().toPagePoint(page, view2));
        }
        return null;
    }

    /**
     * Preference order: an existing overlay that takes the press, then an overlay found under the
     * touch, then any existing handler that takes it, and last a new editor, but only in
     * continuous mode.
     */
    public final boolean onTouchLongHit(PageScrollView view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        HitResult handler = this.handler;
        if (handler != null
                && (handler instanceof SelectionOverlay)
                && handler.onLongPress(event)) {
            return true;
        }
        HitResult hit = hitTestPage(view, event);
        if (hit instanceof SelectionOverlay) {
            SelectionOverlay target = (SelectionOverlay) hit;
            target.setPageView(pageController);
            target.setController(toolbar);
            target.updateSelectionRect();
            HitResult last = this.handler;
            if (last != null) {
                last.destroy();
            }
            this.handler = hit;
            this.handler.onLongPress(event);
            view.invalidate();
            return true;
        }
        // Records that a handler was destroyed, so the view repaints even when the press is not
        // consumed.
        boolean cleared = false;
        HitResult hit2 = this.handler;
        if (hit2 != null) {
            if (hit2.onLongPress(event)) {
                view.invalidate();
                return true;
            }
            this.handler.destroy();
            this.handler = null;
            cleared = true;
        }
        // Outside continuous mode no editor is created and the press is not consumed.
        if (!document.isContinuous()) {
            if (cleared) {
                view.invalidate();
            }
            return false;
        }
        this.handler = new WaterDropEditor(
                document,
                pageController,
                toolbar, this);
        this.handler.onLongPress(event);
        view.invalidate();
        return true;
    }

    /**
     * A handler that accepts the event through onTapUp keeps it; otherwise it is dropped and
     * finishTouch decides what to build once edit entry calls back. Always consumed.
     */
    public final boolean onTouchScroll(PageScrollView view, MotionEvent event) {
        HitResult handler = this.handler;
        if (handler != null) {
            if (handler.onTapUp(event)) {
                view.invalidate();
                return true;
            }
            this.handler.destroy();
            this.handler = null;
        }
        toolbar.getZoomController()
                .setCallback(
                        zoomed -> finishTouch(view, event, zoomed))
                .tryEnter();
        return true;
    }

    /**
     * A true flag starts a zoomed selection at centerPoint; otherwise an overlay under the touch
     * wins, and the fallback is an editor at the touch's view coordinates.
     */
    private void finishTouch(PageScrollView view, MotionEvent event,
            boolean zoomed) {
        if (zoomed) {
            PointF p = centerPoint();
            startSelectionAt(p.x, p.y);
            zoomToSelection();
        } else {
            HitResult hit = hitTestPage(view, event);
            if (hit instanceof SelectionOverlay) {
                SelectionOverlay target = (SelectionOverlay) hit;
                target.setPageView(pageController);
                target.setController(toolbar);
                target.updateSelectionRect();
                HitResult last = this.handler;
                if (last != null) {
                    last.destroy();
                }
                this.handler = hit;
                view.invalidate();
                return;
            }
            startSelectionAt(event.getX(), event.getY());
        }
        view.postInvalidate();
    }

    /**
     * The up is forwarded to the handler's onTouchMove; a result that does not consume the event
     * ends the handler, and without a handler a new EditResult is returned.
     */
    public final EditResult onTouchUp(PageScrollView view, MotionEvent event) {
        HitResult handler = this.handler;
        if (handler != null) {
            EditResult result = handler.onTouchMove(view, event);
            if (result.consumeEvent) {
                view.invalidate();
                return result;
            }
            this.handler.destroy();
            this.handler = null;
        }
        view.invalidate();
        return new EditResult();
    }

    /**
     * Builds a new target only in non-continuous mode: an empty spot gets a SelectionController
     * and a menu when it has bounds, a shape gets an overlay tied to the text position there.
     * Always returns false, even after building a handler.
     */
    public final boolean onDoubleTap(PageScrollView view, MotionEvent event) {
        HitResult handler = this.handler;
        if (handler != null) {

            if (handler.onDoubleTap(view, event)) {
                view.invalidate();
                return true;
            }
            this.handler.destroy();
            this.handler = null;
        }

        int pageIndex = view.getCurPageIndex();
        PointF view2 = document.getScrollController().toDocumentPoint(event.getX(), event.getY());
        PointF modelPt = document.getScrollController().toPagePoint(
                pageController.getPageLayout(pageIndex), view2);

        if (!document.isContinuous()) {
            Object object = findShape(pageIndex, modelPt);
            if (object == null) {
                SelectionController controller = new SelectionController(
                        document,
                        pageController,
                        this, event);
                // Installed before selectAt so that selectedText below reads from this controller.
                this.handler = controller;
                controller.selectAt(modelPt, pageIndex, false);
                RectF bounds = controller.getSelectionRect2();

                if (bounds != null) {
                    SelectionMenu menu = new SelectionMenu();
                    menu.menuType = 1;
                    menu.bounds = bounds;
                    menu.hasCursor = true;
                    menu.editMenuVisible = document.isContinuous();
                    menu.inEdit = document.isPaged();
                    menu.selectedText = selectedText();
                    document.getEventSink().notifyBook(menu);
                }
            } else {
                SelectionOverlay overlay = new SelectionOverlay(document);
                overlay.setPageView(pageController);
                overlay.setController(toolbar);
                overlay.setPage((Cursor) object);
                overlay.updateSelectionRect();
                LayoutPosition hit = pageController.findPosition(null, modelPt, pageIndex,
                        false, true);
                overlay.updateSelection(hit);
                this.handler = overlay;
                view.invalidate();
            }
        }
        view.invalidate();
        return false;
    }

    /**
     * Lets the active handler draw on the page being painted.
     */
    public final void drawSelection(Canvas canvas, int pageIndex) {
        HitResult handler = this.handler;
        if (handler != null) {
            handler.drawCursor(canvas, pageIndex);
        }
    }

    /**
     * Same as clearHandler: the active handler is destroyed and dropped.
     */
    public final void destroy() {
        clearHandler();
    }
}
