/*
 * Front object for a reader screen: lifecycle, touch, selection, search and drawing calls are
 * forwarded to a GestureDispatcher, an EditModeController and a TextSearcher. Each helper is built
 * in the constructor with the reader, the view and this controller. Most methods are single
 * delegations; this class's own logic is limited to switching horizontal mode, restoring and
 * sending saved state, and choosing touch return values.
 */
package com.quaviza.synedor.layout;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.PageScrollView;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.edit.EditModeController;
import com.quaviza.synedor.edit.search.TextSearcher;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.render.DocumentRenderer;
import com.quaviza.synedor.selection.EditResult;
import com.quaviza.synedor.selection.GestureDispatcher;

public final class ReaderController {
    /**
     * Source of the continuous, horizontal and paged modes, the file path and the event sink.
     */
    private DocumentController document;
    private DocumentView view;
    private DocumentRenderer host;

    /**
     * Receives touch, selection, copy, scroll and saved-state calls.
     */
    private GestureDispatcher textController;
    /**
     * Receives edit-mode, fit-screen and deferred-action calls.
     */
    private EditModeController zoomController;
    /**
     * Receives search, next, previous, clear and highlight-drawing calls.
     */
    private TextSearcher annotationController;

    public ReaderController(DocumentController reader, DocumentView text, DocumentRenderer host) {
        this.document = reader;
        this.view = text;
        this.host = host;

        this.textController = new GestureDispatcher(reader, text, this);
        this.zoomController = new EditModeController(reader, text, this);
        this.annotationController = new TextSearcher(reader, text, this);
    }

    public final GestureDispatcher getGestureDispatcher() {
        return this.textController;
    }

    public final PageScrollView getHost() {
        return this.host.getPageView();
    }

    public final void onResume() {
        this.textController.onScrollBegin();
    }

    public final boolean isReady() {
        return this.textController.isHandlingScroll();
    }

    public final void refresh(int gid) {
        this.zoomController.runDeferredAction();
    }

    /**
     * A null selection becomes an empty string, so this never returns null.
     */
    public final String getTitle() {
        String text = this.textController.selectedText();
        return text == null ? "" : text;
    }

    public final EditModeController getZoomController() {
        return this.zoomController;
    }

    public final void onPause() {
        this.textController.onCopy();
    }

    public final void setReadOnly(boolean read_only) {
        this.zoomController.exitEdit(read_only);
    }

    public final void onStart() {
        this.zoomController.tryEnter();
    }

    public final void setFitWidth(boolean enable_fitwidth) {
        this.zoomController.setFitScreen(enable_fitwidth);
    }

    public final void setPropertyValue(int i, String val) {
        this.zoomController.onDocConvertFinished(i, val);
    }

    /**
     * Only continuous documents may use horizontal mode; others are forced off. Turning it on
     * updates the render range and saves state, while turning it off after it was on clears the
     * render cache.
     */
    public final void setSelecting(boolean selecting) {
        boolean was_horizontal;

        if (document.isContinuous()) {
            was_horizontal = this.document.isHorizontal();
            this.document.setHorizontal(selecting);

            if (selecting) {
                this.host.getPageView().updateRenderRange();
                this.saveState();
            } else if (was_horizontal) {
                this.host.getPageView().clearRenderCache();
            }
        } else {
            this.document.setHorizontal(false);
        }

        // Runs whenever the reader reports horizontal afterwards, so an enabling call updates the
        // range and saves state again here.
        if (document.isHorizontal()) {
            this.host.getPageView().updateRenderRange();
            this.saveState();
        }
    }

    /**
     * A null or empty bundle, or a non-continuous document, leaves state untouched; only otherwise
     * does the dispatcher restore it.
     */
    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            if (!this.document.isContinuous()) {
                return;
            }

            if (bundle.isEmpty()) {
                return;
            }

            this.textController.restoreState(bundle);
        }
    }

    /**
     * The dispatcher's bundle is sent as an action through the event sink rather than kept here.
     */
    private void saveState() {
        Bundle prefs = this.textController.saveState();

        document.getEventSink().sendAction(prefs);
    }

    public final void applyEdit(LayoutPosition pos) {
        this.textController.setSelection(pos);
    }

    public final void setText(String txt) {
        this.textController.onNoteChanged(txt);
    }

    public final void setPassword(String password) {
        this.textController.onWordAdded(password);
    }

    public final void setTitleText(String title) {
        this.textController.onWordRemoved(title);
    }

    public final void resetView() {
        this.textController.onCopy();
    }

    public final void clearSelection() {
        this.textController.clearSelection();
    }

    public final void undo() {
        this.view.undo();
    }

    public final void saveDocument() {
        this.view.saveDocument(this.document.getFilePath(), "", true);
    }

    public final void setTheme(String theme) {
        this.annotationController.search(theme);
    }

    public final void refreshAnnotations() {
        this.annotationController.refresh();
    }

    public final void scrollNext() {
        this.annotationController.next();
    }

    public final void scrollPrevious() {
        this.annotationController.previous();
    }

    public final void zoomIn() {
        this.annotationController.clear();
    }

    @Deprecated
    public final int getCurrentPageIndex() {
        return this.textController.getSelectionCount();
    }

    public final void jumpToPage(int target_page) {
        this.textController.onPageReached(target_page);
    }

    public final void finishEditing() {
        this.textController.refreshAsync();
    }

    public final void enableEditing() {
        this.textController.onLongPress();
    }

    public final PointF getCursorPosition() {
        return this.textController.touchPoint();
    }

    /**
     * Touch handlers report the event as consumed, except onSingleTap, which returns false.
     */
    public final boolean onDown(PageScrollView host, MotionEvent ev) {
        this.textController.onTouchDown(host, ev);
        return true;
    }

    public final boolean onScroll(PageScrollView host, MotionEvent ev) {
        this.textController.onTouchMove(host, ev);
        return true;
    }

    public final boolean onFling(PageScrollView host, MotionEvent ev) {
        this.textController.onTouchCancel(host, ev);
        return true;
    }

    public final boolean onLongPress(PageScrollView host, MotionEvent ev) {
        // Pending events are cleared before the long hit is dispatched.
        document.getEventSink().clearPending(true, false);
        this.textController.onTouchLongHit(host, ev);
        return true;
    }

    public final EditResult resolveTouch(PageScrollView host, MotionEvent ev) {
        // Returns the dispatcher's result for the touch release instead of a consumed flag.
        return this.textController.onTouchUp(host, ev);
    }

    public final boolean onSingleTap(PageScrollView host, MotionEvent ev) {
        this.textController.onTouchScroll(host, ev);
        return false;
    }

    public final void onDrag(PageScrollView host, MotionEvent ev) {
        // Only paged documents respond; the host is then invalidated so that it redraws.
        if (!document.isPaged()) {
            return;
        }

        this.textController.onDoubleTap(host, ev);
        host.invalidate();
    }

    public final void drawContent(Canvas canvas, PageLayout2 displayRoot, int pageNum) {
        // Highlights are drawn before the selection, so the selection paints over them.
        this.annotationController.drawHighlight(canvas, displayRoot, pageNum);
        this.textController.drawSelection(canvas, pageNum);
    }

    public final RectF getSelectionRect() {
        return this.textController.selectionRect();
    }

    public final void clearFocus() {
        this.textController.clearHandler();
    }

    public final boolean canScroll() {
        return this.textController.isHandlingTouch();
    }

    public final void notifyTitle(String title) {
        this.host.notifyTitle(title);
    }

    public final void onPageChanged() {
        this.host.notifyDone();
    }

    public final void destroy() {
        this.textController.destroy();
        this.annotationController.destroy();
    }
}
