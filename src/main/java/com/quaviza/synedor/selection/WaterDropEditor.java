/*
 * Keeps a single text caret in a paged document and lets the user place and drag it. Taps, long
 * presses, double taps and drags are turned into a page index and a page-local point, and
 * applyPoint asks the DocumentView for a LayoutPosition that becomes the selection, then pushes
 * style bundles to the host's event sink. A draggable drop handle from WaterDropController is
 * shown after placement; onTouchDown hit-tests it and sets waterDropState, which decides whether
 * onTouchMove moves the caret. Edits go to the DocumentView at the selection, and drawCursor draws
 * the caret and reschedules CursorBlinkTask on the main-thread handler.
 */
package com.quaviza.synedor.selection;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.PageScrollView;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout.LayoutPosition;
import com.quaviza.synedor.layout.ReaderController;
import com.quaviza.synedor.layout.TextStyle;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.selection2.SelectionMenu;
import com.quaviza.drawing3.Cursor;
import com.quaviza.run.TextRun;

public final class WaterDropEditor extends BaseGestureHandler {

    private DocumentController host;
    private DocumentView pageLayout;

    /**
     * Package-private because CursorBlinkTask reaches through it to the host view that it
     * invalidates.
     */
    ReaderController viewProvider;
    private GestureDispatcher listener;

    /**
     * Current caret; null means there is no caret, and editing, style lookup and drawing all
     * return early when it is null or empty.
     */
    private LayoutPosition selection = null;
    private WaterDropController waterDrop;
    /**
     * Set by the drop hit test in onTouchDown and reset from START to NONE in onTouchUp; while it
     * is NONE, onTouchMove leaves the caret alone and isReady returns false.
     */
    private WaterDropType waterDropState = WaterDropType.WATER_DROP_NONE;
    /**
     * Character style set through restoreState and applied to the next insert or replace; it is
     * cleared by delete and whenever updateSelection sees the caret move.
     */
    private TextStyle editStyle = null;
    /**
     * Paragraph style merged in by restoreState; it takes precedence in getParagraphBundle and is
     * cleared under the same conditions as editStyle.
     */
    private TextStyle paraStyle = null;
    /**
     * Distance from the finger to the drop anchor, in document coordinates, captured when the
     * start drop is grabbed; it is allocated once and then only overwritten, so it is never null
     * again after the first grab.
     */
    private PointF dragOffset = null;
    /**
     * Set in onTouchUp and consumed by onResume2, which then redraws the cursor menu.
     */
    private boolean needsRefresh = false;
    private boolean dragging = false;
    /**
     * Finger position during a drop drag; it is null after touch down, after touch up, and after
     * moves made without a grabbed drop.
     */
    private PointF lastTouchPoint = null;

    /**
     * Set by a touch-up that ended a scroll and by double taps, and cleared on touch down and by
     * text edits; together with selectionChanged it decides needsRefresh.
     */
    private boolean pendingCommit = false;
    /**
     * Set by updateSelection and cleared by onDoubleTap.
     */
    private boolean selectionChanged = false;
    /**
     * Bound to the main looper so that blink steps run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Toggled by CursorBlinkTask; it is forced true when a drop is grabbed, while dragging, and
     * after long presses, so the caret stays solid during interaction.
     */
    boolean cursorVisible = true;
    private Runnable blinkTask = new CursorBlinkTask(this);

    public WaterDropEditor(DocumentController host, DocumentView pageLayout, ReaderController viewProvider, GestureDispatcher listener) {
        // The scrolling flag and isTapSlop used by the touch methods below are inherited from
        // BaseGestureHandler.
        super(host);
        this.host = host;
        this.pageLayout = pageLayout;
        this.viewProvider = viewProvider;
        this.listener = listener;
        waterDrop = new WaterDropController(host);
        waterDrop.setStartDropType(WaterDropType.WATER_DROP_EDIT);
    }

    @Override
    public final void setDragging(final boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public final boolean hasSelection() {
        return selection != null;
    }

    /**
     * Stores the position directly rather than through updateSelection, so pending styles survive
     * and selectionChanged is not set; the drop is shown and its hide is requested with the same
     * 3000 delay used elsewhere.
     */
    public final void setSelection(final LayoutPosition selection) {
        this.selection = selection;
        waterDrop.showDrop(WaterDropType.WATER_DROP_START);
        waterDrop.hideDelayed(WaterDropType.WATER_DROP_START, 3000);
    }

    /**
     * Converts view coordinates to a document point, then to a point local to the page under
     * touchY, and places the caret there. Unlike long press and double tap, it passes true for
     * includeAllLines; refreshLayout then tells the host view it has gained input.
     */
    public final void selectAt(final float touchX, final float touchY) {
        PageScrollView view = viewProvider.getHost();
        final int pageIndex = viewProvider.getHost().pageIndexAtOffset(touchY);
        PointF pagePoint = host.getScrollController().toDocumentPoint(touchX, touchY);
        PageLayout2 pageLayout2 = pageLayout.getPageLayout(pageIndex);
        PointF layoutPoint = host.getScrollController().toPagePoint(pageLayout2, pagePoint);
        applyPoint(layoutPoint, view.pageIndexAtOffset(touchY), true);
        waterDrop.showDrop(WaterDropType.WATER_DROP_START);
        waterDrop.hideDelayed(WaterDropType.WATER_DROP_START, 3000);
        refreshLayout();
    }

    @Override
    public final boolean onTapUp(final MotionEvent event) {
        selectAt(event.getX(), event.getY());
        return true;
    }

    @Override
    public final boolean onTouchDown(final PageScrollView view, final MotionEvent event) {
        super.onTouchDown(view, event);
        lastTouchPoint = null;
        waterDropState = waterDrop.hitTestDrop(event.getX(), event.getY());

        if (waterDropState == WaterDropType.WATER_DROP_START) {
            mHandler.removeCallbacks(blinkTask);
            cursorVisible = true;
            waterDrop.showDrop(WaterDropType.WATER_DROP_START);
            PointF anchor = waterDrop.getDropAnchor(waterDropState);
            if (waterDropState != WaterDropType.WATER_DROP_NONE && anchor != null) {
                PointF pagePt = host.getScrollController().toDocumentPoint(event.getX(), event.getY());
                if (dragOffset == null) {
                    dragOffset = new PointF();
                }
                dragOffset.x = pagePt.x - anchor.x;
                dragOffset.y = pagePt.y - anchor.y;
            }
        }
        // Any new gesture cancels a commit left pending by the previous one.
        pendingCommit = false;
        return true;
    }

    @Override
    public final boolean onLongPress(final MotionEvent event) {
        // A long press on the drop itself is consumed without moving the caret.
        if (waterDrop.hitTestDrop(event.getX(), event.getY()) == WaterDropType.WATER_DROP_START)
            return true;
        final int pageIndex = viewProvider.getHost().pageIndexAtOffset(event.getY());
        PointF pagePoint = host.getScrollController().toDocumentPoint(event.getX(), event.getY());
        PointF layoutPoint = host.getScrollController().toPagePoint(pageLayout.getPageLayout(pageIndex), pagePoint);
        // includeAllLines is false here, unlike in selectAt.
        applyPoint(layoutPoint, pageIndex, false);
        waterDrop.showDrop(WaterDropType.WATER_DROP_START);
        waterDrop.hideDelayed(WaterDropType.WATER_DROP_START, 3000);
        refreshLayout();
        // Stops the blink so the caret stays visible after the press.
        mHandler.removeCallbacks(blinkTask);
        cursorVisible = true;
        host.getEventSink().notifyBookEmpty();
        return true;
    }

    @Override
    public final RectF getSelectionRect() {
        return computeCursorRect();
    }

    /**
     * Builds a caret rectangle one unit wide at the left edge of the selection bounds, in page
     * units, converts each edge to view coordinates, then offsets it for the page's position. It
     * returns null when there is no caret, when the caret is empty, or when its page has no
     * layout.
     */
    private RectF computeCursorRect() {
        if (selection == null || selection.isEmpty()) return null;
        int pageIndex = selection.pageIndex;
        RectF rect = new RectF(selection.bounds);
        rect.right = rect.left + 1.0f;
        PageLayout2 pageLayout2 = pageLayout.getPageLayout(pageIndex);
        if (pageLayout2 == null) return null;
        RectF sRect = new RectF();
        sRect.left = host.getScrollController().toViewX(pageLayout2, rect.left);
        sRect.right = host.getScrollController().toViewX(pageLayout2, rect.right);
        sRect.top = host.getScrollController().toViewY(pageLayout2, rect.top);
        sRect.bottom = host.getScrollController().toViewY(pageLayout2, rect.bottom);
        return host.getScrollController().offsetForPage(sRect, pageIndex);
    }

    @Override
    public final EditResult onTouchMove(final PageScrollView view, final MotionEvent event) {
        if (lastTouchPoint == null) lastTouchPoint = new PointF();
        lastTouchPoint.x = event.getX();
        lastTouchPoint.y = event.getY();

        if (waterDropState == WaterDropType.WATER_DROP_NONE) {
            lastTouchPoint = null;
            // Notifies unless the inherited scrolling flag is set and isTapSlop returns false.
            if (!scrolling || isTapSlop(event)) {
                host.getEventSink().notifyBookEmpty();
            }
            return new EditResult();
        }

        // Uses the view's current page rather than looking up the page under the finger, as the
        // placement methods do.
        int pageIndex = view.getCurPageIndex();
        PointF pagePoint = host.getScrollController().toDocumentPoint(event.getX(), event.getY());
        PointF adjusted = new PointF(pagePoint.x, pagePoint.y);

        // Apply drag offset and vertical offset so cursor tracks finger
        // Use dragOffset to preserve the grab point, plus extra vertical room
        if (dragOffset != null) {
            // Only y is shifted; e.g. a pagePoint.y of 400 with a dragOffset.y of 20 gives an
            // adjusted.y of 375, so the target sits above the finger while x follows it directly.
            adjusted.y = pagePoint.y - dragOffset.y - 5.0f;
        } else {
            // Fallback when no grab offset exists: the target is lifted by half of the drop
            // center's y.
            PointF center = waterDrop.getDropCenter(waterDropState);
            adjusted.y = pagePoint.y - center.y / 2.0f;
        }

        PageLayout2 pageLayout2 = pageLayout.getPageLayout(pageIndex);
        PointF layoutPoint = host.getScrollController().toPagePoint(pageLayout2, adjusted);
        applyPoint(layoutPoint, view.getCurPageIndex(), false);

        waterDrop.showDrop(WaterDropType.WATER_DROP_START);
        if (!scrolling || isTapSlop(event)) {
            host.getEventSink().notifyBookEmpty();
        }

        cursorVisible = true;
        // keepSelection, expanded and consumeEvent are all true while dragging.
        return new EditResult(true, true, true);
    }

    @Override
    public final boolean onTouchUp(final PageScrollView view, final MotionEvent event) {
        super.onTouchUp(view, event);
        lastTouchPoint = null;
        if (waterDropState == WaterDropType.WATER_DROP_START) {
            waterDropState = WaterDropType.WATER_DROP_NONE;
            waterDrop.hideDelayed(WaterDropType.WATER_DROP_START, 3000);
        }

        if (scrolling) {
            pendingCommit = true;
        }

        if (pendingCommit || !selectionChanged) {
            needsRefresh = true;
        }
        // Cleared last, after it has been read above.
        scrolling = false;
        return true;
    }

    @Override
    public final boolean onDoubleTap(final PageScrollView view, final MotionEvent event) {
        pendingCommit = true;
        WaterDropType hitType = waterDrop.hitTestDrop(event.getX(), event.getY());
        if (hitType == WaterDropType.WATER_DROP_START) {
            dispatchRedraw();
            cursorVisible = true;
        }
        if (hitType == WaterDropType.WATER_DROP_NONE) {
            int pageIndex = viewProvider.getHost().pageIndexAtOffset(event.getY());
            PointF pagePoint = host.getScrollController().toDocumentPoint(event.getX(), event.getY());
            PointF layoutPoint = host.getScrollController().toPagePoint(pageLayout.getPageLayout(pageIndex), pagePoint);
            applyPoint(layoutPoint, pageIndex, false);
            waterDrop.showDrop(WaterDropType.WATER_DROP_START);
            waterDrop.hideDelayed(WaterDropType.WATER_DROP_START, 3000);
            dispatchRedraw();
        }
        scrolling = true;
        pendingCommit = true;
        selectionChanged = false;
        return true;
    }

    @Override
    public final Bundle getStyleBundle() {
        final Float pixelSize;
        final Integer textColor;
        final Integer textHighlight;
        Boolean bold;
        Boolean italic;
        Boolean strikeout;
        Boolean underline;
        bold = false;
        italic = false;
        strikeout = false;
        underline = false;
        final Float size;
        final Integer color;
        final Integer highlight;
        if (editStyle != null) {
            if (editStyle.getColor(false) != null) {
                color = editStyle.getColor(false);
            } else {
                color = null;
            }
            if (editStyle.getSize() != null) {
                size = editStyle.getSize();
            } else {
                size = null;
            }
            if (editStyle.getHighlight(false) != null) {
                highlight = editStyle.getHighlight(false);
            } else {
                highlight = null;
            }
            Boolean b = editStyle.isBold(false);
            Boolean b2 = editStyle.isItalic(false);
            Boolean b3 = editStyle.isStrike();
            Boolean b4 = editStyle.isUnderline();
            textColor = color;
            textHighlight = highlight;
            bold = b;
            italic = b2;
            strikeout = b3;
            underline = b4;
            pixelSize = size;
        } else if (this.selection != null) {
            TextRun content;
            if (this.selection.headContent != null) {
                content = this.selection.headContent;
            } else {
                content = this.selection.tailContent;
            }
            if (content != null) {
                size = content.getFontSize();
                // A run without its own color reports Color.BLACK.
                if (content.getColor() == null) {
                    color = Color.BLACK;
                } else {
                    color = content.getColor().intValue();
                }
                textColor = color;
                textHighlight = content.getHighlight();
                bold = content.isItalic();
                italic = content.isOblique();
                strikeout = content.isShadowed();
                underline = content.hasLineSpacing();
                pixelSize = size;
            } else {
                textColor = null;
                textHighlight = null;
                pixelSize = null;
            }
        } else {
            textColor = null;
            textHighlight = null;
            pixelSize = null;
        }

        Bundle bundle = new Bundle();
        if (pixelSize != null) {
            bundle.putFloat("size", DocxStyleUtils.pixelsToPoints(pixelSize));
        }
        if (textColor != null) {
            bundle.putInt("color", textColor);
        }
        if (textHighlight != null) {
            bundle.putInt("highlight", textHighlight);
        } else {
            bundle.putInt("highlight", -1);
        }
        bundle.putBoolean("bold", bold);
        bundle.putBoolean("italic", italic);
        bundle.putBoolean("strike", strikeout);
        bundle.putBoolean("underline", underline);
        return bundle;
    }

    @Override
    public final void refreshSelection() {
        pageLayout.normalizePosition(selection);
    }

    @Override
    public final void restoreState(final Bundle bundle) {
        if (bundle == null) return;
        Bundle copy = new Bundle(bundle);
        if (copy.containsKey("size")) {
            copy.putFloat("size", DocxStyleUtils.scaleToPixels(copy.getFloat("size")));
        }
        String actionType = copy.getString("edit_action_type");
        if ("edit_set_style".equals(actionType)) {
            if (editStyle == null) editStyle = new TextStyle();
            editStyle.mergeData(copy);
        } else if ("edit_set_para_pr".equals(actionType) || "edit_set_para_style".equals(actionType)) {
            if (paraStyle == null) paraStyle = new TextStyle();
            paraStyle.mergeData(copy);
            // The caret serves as both the start and the end of the range.
            pageLayout.applyEdit(copy, selection, selection, () -> notifyStyleChanged());
        }
    }

    /**
     * Defers the bundle push through host.post instead of running it inside the applyEdit
     * callback.
     */
    private void notifyStyleChanged() {
        host.post(() -> pushStyleToView());
    }

    private void pushStyleToView() {
        host.getEventSink().sendEditBundle(getStyleBundle());
        host.getEventSink().sendExportBundle(getParagraphBundle());
    }

    /**
     * Defaults to a line spacing of 1.0 and an align of 1; paraStyle wins, otherwise the range
     * style at the caret is read, but only when a run exists there.
     */
    private Bundle getParagraphBundle() {
        float lineSpace = 1.0f;
        int align = 1;
        if (paraStyle != null) {
            align = paraStyle.getAlign();
            lineSpace = paraStyle.getLineSpace(1.0f);
        } else if (selection != null) {
            TextRun content = selection.headContent != null ? selection.headContent : selection.tailContent;
            if (content != null) {
                TextStyle style = pageLayout.getRangeStyles(selection, selection);
                align = style.getAlign();
                lineSpace = style.getLineSpace(1.0f);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putFloat("linespace", lineSpace);
        bundle.putInt("align", align);
        return bundle;
    }

    @Override
    public final void insertText(final String text) {
        applyText(text, true);
    }

    @Override
    public final void replaceText(final String text) {
        applyText(text, false);
    }

    /**
     * Shared by insertText (append true) and replaceText (append false). Without a non-empty caret
     * it only resets pendingCommit and notifies. Otherwise the drop is hidden with zero delay and
     * a new TextStyle built from editStyle is passed, while editStyle itself stays pending for
     * later inserts.
     */
    private void applyText(final String text, final boolean append) {
        pendingCommit = false;
        host.getEventSink().notifyBookEmpty();
        if (selection == null || selection.isEmpty()) return;
        waterDrop.hideDelayed(WaterDropType.WATER_DROP_START, 0);
        TextStyle style = editStyle != null ? new TextStyle(editStyle) : null;
        pageLayout.insertText(selection, text, style, append);
    }

    @Override
    public final void delete() {
        pendingCommit = false;
        host.getEventSink().notifyBookEmpty();
        if (selection == null || selection.isEmpty()) return;
        waterDrop.hideDelayed(WaterDropType.WATER_DROP_START, 0);
        editStyle = null;
        paraStyle = null;
        pageLayout.deleteRange(selection);
    }

    @Override
    public final void applyEdit(final String html) {
        if (selection == null) return;
        pageLayout.insertTextBox(selection, html, result -> onEditResult(result));
    }

    private void onEditResult(final Cursor cursor) {
        listener.setImageHandler(cursor);
    }

    @Override
    public final boolean isReady() {
        return waterDropState != WaterDropType.WATER_DROP_NONE;
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public final LayoutPosition getTextController() {
        return selection;
    }

    @Override
    public final Object getZoomController() {
        return null;
    }

    @Override
    public final void updateSelection(final LayoutPosition position) {
        if (position == null || position.isEmpty()) return;
        if (selection == null
                || selection.bounds.left != position.bounds.left
                || selection.bounds.top != position.bounds.top
                || selection.bounds.bottom != position.bounds.bottom) {
            editStyle = null;
            paraStyle = null;
            if (host.isHorizontal()) {
                host.getEventSink().onCursorMoved();
            }
        }
        selection = position;
        selectionChanged = true;
    }

    @Override
    public final PointF getLastTouchPoint() {
        return lastTouchPoint;
    }

    /**
     * Finds the position at a page-local point and makes it the caret, then pushes both style
     * bundles, even when the lookup failed and the caret stayed where it was.
     */
    private void applyPoint(final PointF target, final int pageIndex, final boolean includeAllLines) {
        LayoutPosition result = pageLayout.findPosition(null, target, pageIndex, includeAllLines, false);
        updateSelection(result);
        host.getEventSink().sendEditBundle(getStyleBundle());
        host.getEventSink().sendExportBundle(getParagraphBundle());
    }

    public final void refreshLayout() {
        PageScrollView view = viewProvider.getHost();
        view.onInputGained();
    }

    @Override
    public final void destroy() {
        host.getEventSink().notifyBookEmpty();
    }

    @Override
    public final void onResume2() {
        if (needsRefresh) {
            dispatchRedraw();
            needsRefresh = false;
        }
    }

    /**
     * Publishes a cursor menu of type 3 at the caret rectangle in view coordinates, with its two
     * edit flags taken from the host's continuous and paged modes and no selected text; nothing is
     * sent without a caret or without a layout for its page.
     */
    private void dispatchRedraw() {
        if (selection == null) return;
        RectF cursorRect = computeCursorRect();
        if (cursorRect == null) return;
        SelectionMenu m = new SelectionMenu();
        m.menuType = 3;
        m.bounds = cursorRect;
        m.hasCursor = true;
        m.editMenuVisible = host.isContinuous();
        m.inEdit = host.isPaged();
        m.selectedText = null;
        host.getEventSink().notifyBook(m);
    }

    @Override
    public final void drawCursor(final Canvas canvas, final int pageIndex) {
        if (selection == null || selection.isEmpty() || selection.hasBreak || pageIndex != selection.pageIndex) return;
        PageLayout2 pageLayout2 = pageLayout.getPageLayout(pageIndex);
        if (pageLayout2 == null) return;

        if (cursorVisible) {
            // save and restore keep the scale and translation from leaking into the rest of the
            // page drawing.
            canvas.save();
            canvas.scale(host.getScrollController().getScale(), host.getScrollController().scaleOf(pageLayout2));
            canvas.translate(pageLayout2.getMarginRight(), pageLayout2.getMarginBottom());

            TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(host.getScaleHandles().getStrokeWidth());
            paint.setColor(host.getScaleHandles().getHighlightColor());
            canvas.drawLine(selection.bounds.left, selection.bounds.top, selection.bounds.left, selection.bounds.bottom, paint);

            canvas.restore();
        }
        if (waterDropState != WaterDropType.WATER_DROP_START) {
            mHandler.removeCallbacks(blinkTask);
            mHandler.postDelayed(blinkTask, host.getViewWidth());
        }

        if (waterDrop.isDropVisible(WaterDropType.WATER_DROP_START)) {
            float xStart = host.getScrollController().toViewX(pageLayout2, selection.bounds.left);
            float xEnd = host.getScrollController().toViewY(pageLayout2, selection.bounds.bottom);
            waterDrop.drawStartDrop(canvas, pageIndex, xStart, xEnd);
        }
    }

}
