/*
 * Shows a document as a vertical stack of pages that can be scrolled, flung and zoomed, and passes
 * touch, drawing and keyboard input on to collaborators. The constructor builds and starts a
 * background PageRenderer, a ScrollController, a zoom gesture detector and accessibility and
 * keyboard helpers. Touch events and computeScroll move the scroll position; updateRenderRange
 * then tells the renderer which pages are on screen, and onTileReady invalidates when one of them
 * is done. onDraw paints white page backgrounds, page content and handler overlays, plus a
 * magnifier while the handler is dragging a selection. Progress is pushed to the host's event sink
 * after position changes, and scale is the zoom factor that every document-to-pixel conversion
 * multiplies by.
 */
package com.quaviza.synedor;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.editor.AccessibilityHelper;
import com.quaviza.synedor.editor.KeyboardController;
import com.quaviza.synedor.editor.ScrollController;
import com.quaviza.synedor.editor.SimpleGestureListener;
import com.quaviza.synedor.editor.ZoomCallback;
import com.quaviza.synedor.editor.ZoomGestureDetector;
import com.quaviza.synedor.layout.ReaderController;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.selection.EditResult;
import com.quaviza.text.input.TextInputConnection;

public final class PageScrollView extends View implements ZoomCallback, TileCallback {
    /**
     * Package-private so DocumentGestureListener can forward taps and presses to it, as it does
     * with host and scroller.
     */
    ReaderController interactionHandler;
    DocumentController host;
    private DocumentView document;
    private ZoomGestureDetector gestureHandler;
    private PageRenderer renderThread;
    ScrollController scroller;
    private AccessibilityHelper annotationManager;
    private KeyboardController inputHandler;
    private SimpleGestureListener gestureListener;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Set on the first single-pointer move and cleared on up or cancel; only a drag that is still
     * set at finger-up can start a fling.
     */
    private boolean isDragging;
    /**
     * Reference point for the next move delta. Most move branches reset it to the current finger
     * position after each step, so it usually holds the last consumed position rather than the
     * original press.
     */
    private float touchDownY;
    private float touchDownX;
    /**
     * Recorded only on the down event and exposed through the getters.
     */
    private float lastTouchY;
    private float lastTouchX;
    /**
     * Pointer whose velocity decides a fling; -1 means none. Set on down and cleared after an up
     * that ends a drag.
     */
    private int activePointerId;
    /**
     * True between onScaleStarted and onScaleFinished; while set, computeScroll sends no
     * scroll-end and onTileReady does not invalidate.
     */
    private boolean scaling;
    /**
     * Zoom factor: document units times scale give pixels, as in getPageTop and
     * getDocPageTotalHeight.
     */
    private float scale;
    /**
     * Page under the latest touch, recomputed on every event and handed to the accessibility
     * helper on finger-up.
     */
    private int currentPageIndex;
    /**
     * Horizontal offset computed by fitDocumentToView; in fit-width mode computeScroll pins x to
     * it instead of following the scroller.
     */
    private int targetScrollX;
    private Paint whitePaint;
    private RectF pageRect;
    private RectF clipRect;
    private Paint shadowPaint;

    private int pageDragThreshold;
    private int pageFlingThreshold;

    public PageScrollView(DocumentController host, DocumentView document, ReaderController interactionHandler) {
        super(host.getActivity());
        this.scroller = null;
        this.gestureHandler = null;
        this.annotationManager = null;
        this.touchDownX = 0.0F;
        this.touchDownY = 0.0F;
        this.activePointerId = -1;
        this.scaling = false;
        this.scale = 1.0F;
        this.targetScrollX = 0;
        this.isDragging = false;
        this.whitePaint = null;
        this.currentPageIndex = -1;
        this.pageRect = new RectF();
        this.clipRect = new RectF();
        this.pageDragThreshold = 100;
        this.pageFlingThreshold = -500;
        this.shadowPaint = null;
        // The listener must exist before the zoom detector below, which receives it.
        this.gestureListener = new DocumentGestureListener(this);
        this.host = host;
        this.document = document;
        this.interactionHandler = interactionHandler;
        this.renderThread = new PageRenderer(this.document, this, "DOCXRenderService");
        // The renderer starts before the view has been laid out, when getViewWidth and
        // getViewHeight still fall back to the display size.
        this.renderThread.start();
        this.scroller = new ScrollController(this.host, this);
        this.gestureHandler = new ZoomGestureDetector(this.getContext(), this, this.gestureListener);
        this.velocityTracker = VelocityTracker.obtain();
        this.annotationManager = new AccessibilityHelper(this.getContext(), this, this.document);
        this.annotationManager.updateAccessibility();
        this.inputHandler = new KeyboardController(this.host, this);
        // Fling limits come from the platform's scaled configuration, so they follow screen
        // density.
        ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public final void resetScroll() {
        // Clears every touch reference point before refitting, so a later scrollIntoView with no
        // selection aims at the origin.
        this.lastTouchY = lastTouchX = touchDownY = touchDownX = 0.0F;
        fitDocumentToView();
    }

    /**
     * Trims each side margin of the first page by host.getScrollSpeed() (floored at zero) and
     * picks the scale that makes the remaining width fill the view. Example: page width 600, both
     * margins 72, scroll speed 12 gives 60 per side, content width 480; a document width of 600
     * gives scale 1.25. The offset ratio is 60 / 480 = 0.125, so a 1080-px view scrolls to x =
     * 135, which is exactly the 60-unit margin at 1350 px of scaled width.
     */
    private void fitDocumentToView() {
        SectionProperties sectionProps = this.document.getPageOrDefault(0);
        float left = Math.max(sectionProps.getMarginRight() - this.host.getScrollSpeed(), 0.0F);
        float right = Math.max(sectionProps.getMarginLeft() - this.host.getScrollSpeed(), 0.0F);
        float contentWidth = sectionProps.getPageWidth() - left - right;
        float docWidth = this.document.getDocumentSize();
        float scale = docWidth / contentWidth;
        this.setScale(scale);
        float offsetRatio = (right + (docWidth - sectionProps.getPageWidth()) / 2.0F) / contentWidth;
        this.targetScrollX = Math.round((float) this.getViewWidth() * offsetRatio);
        // A y of minus the initial height leaves that many pixels visible above the first page.
        this.scrollTo(this.targetScrollX, -this.scroller.getScrollInitHeight());
    }

    public final void refreshPosition() {
        this.fitDocumentToView();
        // The page number is derived from the scroll fraction, not from the page at the top of the
        // view.
        int page = getProgressPageIndex();
        this.host.getEventSink().notifyPageProgress(page, this.document.getPageCount(), isScrollable(), this.scroller.getScrollProgress());
        this.host.getEventSink().notifyScrolling(isRenderable());
        this.postInvalidate();
    }

    /**
     * Called as layout adds pages: the visible range is rendered again and the progress is
     * reported against the new count.
     */
    public final void setPageCount(int count) {
        this.updateRenderRange();
        this.host.getEventSink().notifyPageProgress(getProgressPageIndex(), count, isScrollable(), this.scroller.getScrollProgress());
        this.postInvalidate();
    }

    public final boolean isDocumentTop() {
        return this.scroller.isDocumentTop();
    }

    public final void setScrollInitHeight(int height) {
        this.scroller.setScrollInitHeight(height);
    }

    public final int getScrollInitHeight() {
        return this.scroller.getScrollInitHeight();
    }

    public final void setScrollBottomHeight(int height) {
        this.scroller.setScrollBottomHeight(height);
    }

    public final int getViewHeight() {
        // Before layout getHeight is 0, so the default display height is used instead;
        // getViewWidth does the same for width.
        return this.getHeight() > 0 ? this.getHeight() : this.host.getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    public final int getViewWidth() {
        return this.getWidth() > 0 ? this.getWidth() : this.host.getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    public final float getScale() {
        return this.scale;
    }

    @Deprecated
    public final int getCurPageIndex() {
        return this.currentPageIndex;
    }

    public final float getLastTouchX() {
        return this.lastTouchX;
    }

    public final float getLastTouchY() {
        return this.lastTouchY;
    }

    private Paint getWhitePaint() {
        // Created lazily once and reused by every page background.
        if (this.whitePaint == null) {
            this.whitePaint = new Paint();
            this.whitePaint.setColor(-1);
            this.whitePaint.setAntiAlias(true);
            this.whitePaint.setStyle(Paint.Style.FILL);
        }
        return this.whitePaint;
    }

    /**
     * Converts a scroll-inclusive y to document units: add the initial height, then divide by
     * scale. Example: y 900, initial height 100, scale 2 gives 500 units. Callers pass
     * getScrollY() plus an offset.
     */
    public final int pageIndexAt(float y) {
        float docY = (y + (float) this.scroller.getScrollInitHeight()) / this.scale;
        return this.document.getPageAtPosition(docY, this);
    }

    /**
     * One-based and clamped: with 10 pages and progress 0.37 it gives 4; a progress of 1.0 would
     * give 11, which is clamped to 10.
     */
    private int getProgressPageIndex() {
        int page = (int) ((float) this.document.getPageCount() * this.scroller.getScrollProgress()) + 1;
        return page > this.document.getPageCount() ? this.document.getPageCount() : page;
    }

    public final int pageIndexAtOffset(float offset) {
        // Capped at the scaled document height so offsets past the end map to the last page;
        // getBottomPageIndex does the same.
        return this.pageIndexAt(Math.min(this.getScrollY() + offset, this.getDocPageTotalHeight()));
    }

    public final int getTopPageIndex() {
        return this.pageIndexAt(this.getScrollY());
    }

    public final int getBottomPageIndex() {
        return this.pageIndexAt(Math.min(this.getScrollY() + this.getViewHeight(), this.getDocPageTotalHeight()));
    }

    public final float getPageTop(int pageIndex) {
        return this.document.getPageTop(pageIndex) * this.scale;
    }

    public final float getDocPageTotalHeight() {
        return this.document.getDocPageTotalHeight() * this.scale;
    }

    /**
     * Centers a page narrower than the widest one, then converts units to pixels at scale ×
     * viewWidth / documentSize. Example: document 800, page 600 gives 100 units; view 1080 at
     * scale 1 gives 1.35 px per unit, so 135 px.
     */
    public final float getPageLeft(int pageIndex) {
        float pageLeft = (this.document.getDocumentSize() - this.document.getPageWidth(pageIndex)) / 2.0F;
        return this.getScale() * (float) this.getViewWidth() / this.document.getDocumentSize() * pageLeft;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // renderThread is null after toFinish, which makes drawing stop for good.
        if (!this.host.isBookActive() || this.renderThread == null) {
            return;
        }
        this.drawPages(canvas);
        PointF focusPointx = this.interactionHandler.getCursorPosition();
        // The magnifier appears only while the handler has a cursor point and its dispatcher
        // reports that it is handling touch.
        if (focusPointx != null && this.interactionHandler.getGestureDispatcher().isHandlingTouch()) {
            // Magnifier: draw the pages again, enlarged and clipped to a rounded frame above the touch point
            canvas.save();
            // Only x adds the scroll offset here; y is taken from the selection rectangle plus
            // getScrollY() below.
            float x = focusPointx.x + (float) this.getScrollX();
            float y = focusPointx.y;
            RectF rect = interactionHandler.getGestureDispatcher().selectionRect();
            if (rect != null) {
                // The frame is 170 × scale wide, centered on the touch x, and sits above the
                // selection. Example: selection top 500, bottom 560, scroll 0 gives height 60 and
                // frameHeight 40, so the frame runs from y 340 to 480, ending 20 px above the
                // selection.
                float height = rect.bottom - rect.top;
                float frameHeight = height / 1.5F;
                float left = x - 85.0F * this.scale;
                float right = x + 85.0F * this.scale;
                float bottom = rect.bottom + (float) this.getScrollY() - 2.0F * height + frameHeight;
                float top = rect.top + (float) this.getScrollY() - 2.0F * height - frameHeight;
                RectF frame = new RectF(left, top, right, bottom);
                Path path = new Path();
                path.addRoundRect(frame, 6.0F, 6.0F, Path.Direction.CCW);
                canvas.clipPath(path);
                canvas.scale(1.5F, 1.5F, (right - left) / 2.0F, height / 2.0F / 2.0F);
                float offsetX = -(left - 7.5F * this.scale) * 0.5F;
                float offsetY = -bottom * 0.5F;
                float scaleF = 1.5F;
                canvas.translate(offsetX / scaleF, offsetY / scaleF);
                canvas.translate(0.0F, -(frame.bottom - frame.top) / 1.5F);
                // The dispatcher is told true just before the enlarged pass and false right after
                // it, so its state is back to normal for the next frame.
                this.interactionHandler.getGestureDispatcher().onScaleChanged(true);
                this.drawPages(canvas);
                this.interactionHandler.getGestureDispatcher().onScaleChanged(false);
                canvas.restore();
                float shadowRadius = 0.666F * this.scale;
                float blurRadius = 2.0F * this.scale;
                // Built once, on the first magnifier draw, so its shadow and blur radii keep the
                // scale of that moment even after a later zoom.
                if (this.shadowPaint == null) {
                    this.setLayerType(1, null);
                    this.shadowPaint = new Paint();
                    this.shadowPaint.setStyle(Paint.Style.STROKE);
                    this.shadowPaint.setColor(-7829368);
                    this.shadowPaint.setShadowLayer(shadowRadius, 0.0F, -0.666F * this.scale, -16777216);
                    BlurMaskFilter blurMask = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER);
                    this.shadowPaint.setMaskFilter(blurMask);
                }
                RectF rectF = new RectF(left, top, right, bottom);
                float round = 8.0F * this.scale;
                canvas.drawRoundRect(rectF, round, round, this.shadowPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Two passes over the visible pages. The first paints each page background and rendered
     * content; the second runs the handler's drawContent per page, so overlays lie above the
     * content of every page, neighbours included.
     */
    private void drawPages(Canvas canvas) {
        int start = this.getTopPageIndex();
        int end = this.getBottomPageIndex();
        // Pixel width of the widest page at the current zoom.
        float docScaledWidth = (float) this.getViewWidth() * this.scale;
        for (int i = start; i <= end; ++i) {
            PageLayout2 snapshot = this.document.getPageLayout(i);
            // A page with no layout yet gets no background at all.
            if (snapshot == null) {
                continue;
            }
            // Page width in pixels is snapshot.getMarginLeft() as a fraction of the document size,
            // times docScaledWidth; height is snapshot.getScrollX() times scale and view width.
            float width = snapshot.getMarginLeft() / this.document.getDocumentSize() * docScaledWidth;
            float height = snapshot.getScrollX() * this.scale * (float) this.getViewWidth();
            float left = (docScaledWidth - width) / 2.0F;
            float top = this.getPageTop(i);
            // The white background spans the full scaled width, not only the page's own width.
            this.pageRect.set(0.0F, top, docScaledWidth, top + height);
            canvas.drawRect(this.pageRect, this.getWhitePaint());
            PageRenderer2 page = snapshot.interaction;
            // A page with no renderer still shows its white background.
            if (page == null) {
                continue;
            }
            float drawLeft = left;
            float drawTop = top;
            this.clipRect.set(drawLeft, drawTop, left + width, top + height);
            // Limits drawing to the part of the page that is on screen; the clip is then shifted
            // into page-local coordinates to match the translate.
            this.clipRect.intersect(this.getScrollX(), this.getScrollY(), this.getScrollX() + this.getViewWidth(), this.getScrollY() + this.getViewHeight());
            canvas.save();
            this.clipRect.offset(-drawLeft, -drawTop);
            canvas.translate(drawLeft, drawTop);
            // The inner save and restoreToCount undo whatever page.draw leaves on the canvas stack
            // before the outer restore.
            int count = canvas.save();
            page.draw(canvas, width, height, this.clipRect);
            canvas.restoreToCount(count);
            canvas.restore();
        }
        for (int i = start; i <= end; ++i) {
            PageLayout2 snapshot = this.document.getPageLayout(i);
            if (snapshot != null) {
                float left = (docScaledWidth - snapshot.getMarginLeft() / this.document.getDocumentSize() * docScaledWidth) / 2.0F;
                float top = this.getPageTop(i);
                canvas.save();
                canvas.translate(left, top);
                this.interactionHandler.drawContent(canvas, snapshot, i);
                canvas.restore();
            }
        }
    }

    /**
     * Keeps the relative position across a resize. It reads the horizontal fraction of the old
     * scrollable width and the vertical fraction of the total height, recalculates heights, then
     * reapplies both. Example: scale 2, old width 1000, scrollX 250 gives 0.25; a new width of
     * 1500 gives x 375. At scale 1 the scrollable width is zero, the ratio becomes NaN or
     * infinite, and Math.round of the product yields 0.
     */
    @Override
    protected final void onSizeChanged(int right, int bottom, int oldRight, int oldBottom) {
        if (!this.host.isOpened()) {
            return;
        }
        float widthOfPageY = (this.scale - 1.0F) * (float) oldRight;
        float progresPositionYRaw = (float) this.getScrollX() / widthOfPageY;
        float progressScale = (float) (this.getScrollY() + this.scroller.getScrollInitHeight());
        float totalHeight = this.getDocPageTotalHeight();
        float progresPositionY = progressScale / totalHeight;
        // Must come after both fractions are read, because getDocPageTotalHeight changes with it.
        this.document.recalculateTotalHeight();
        this.scroller.updateTouchSlop();
        int scrollX = Math.round((this.scale - 1.0F) * (float) this.getViewWidth() * progresPositionYRaw);
        int scrollY = Math.round(progresPositionY * this.getDocPageTotalHeight()) - this.scroller.getScrollInitHeight();
        // Pulls the position back so the view's bottom does not pass the scroller's total height.
        int fitY = this.getViewHeight() + scrollY > this.scroller.getTotalHeight() ? Math.round(this.scroller.getTotalHeight() - (float) this.getViewHeight()) : scrollY;
        this.scrollTo(scrollX, fitY);
        this.scrollIntoView();
        this.postInvalidate();
    }

    /**
     * Acts only in continuous mode after layout. The target is the handler's selection rectangle
     * in view coordinates, or an empty rectangle at the touch reference point, and it moves only
     * when fully outside the view.
     */
    public final void scrollIntoView() {
        if (this.host.isContinuous()) {
            if (this.getViewHeight() > 0 && this.getViewWidth() > 0) {
                RectF selectionRectangleF = this.interactionHandler.getSelectionRect();
                if (selectionRectangleF == null) {
                    selectionRectangleF = new RectF(this.touchDownX, this.touchDownY, this.touchDownX, this.touchDownY);
                }
                float scrollY = 0.0F;
                float scrollX = 0.0F;
                // A target above the view lands with its bottom one sixth down. Example: view
                // 1200, bottom −300 gives scrollY −500, leaving the bottom at 200. A target below
                // lands with its bottom one sixth above the view's end.
                if (selectionRectangleF.bottom < 0.0F) {
                    scrollY = selectionRectangleF.bottom - (float) (this.getViewHeight() / 6);
                } else if (selectionRectangleF.top > (float) this.getViewHeight()) {
                    scrollY = selectionRectangleF.bottom - (float) this.getViewHeight() + (float) (this.getViewHeight() / 6);
                }
                if (selectionRectangleF.left > (float) this.getViewWidth()) {
                    scrollX = selectionRectangleF.left - (float) (this.getViewWidth() / 6);
                } else if (selectionRectangleF.right <= 0.0F) {
                    scrollX = selectionRectangleF.left - (float) (this.getViewWidth() / 6);
                }
                // Horizontal movement is clamped so x stays between 0 and the scaled width minus
                // the view width.
                if (this.getScrollX() + scrollX < 0.0F) {
                    scrollX = -this.getScrollX();
                }
                float offsetX = scrollX;
                if (scrollX + this.getScrollX() + (float) this.getViewWidth() > (float) this.getViewWidth() * this.scale) {
                    offsetX = (float) this.getViewWidth() * this.scale - (float) this.getViewWidth() - this.getScrollX();
                }
                this.scrollBy((int) offsetX, (int) scrollY);
            }
        }
    }

    /**
     * Called on every frame the view draws. While the scroller animates, an out-of-range y aborts
     * the animation and is clamped. Once idle and not zooming, each call refreshes the render
     * range and sends a scroll end again.
     */
    @Override
    public final void computeScroll() {
        if (!this.host.isBookActive()) {
            return;
        }
        boolean isAnimating = this.scroller.computeScrollOffset();
        int curX = this.host.isFitWidth() ? this.targetScrollX : this.scroller.getCurrentX();
        if (isAnimating) {
            int initheight = this.scroller.getScrollInitHeight();
            if (this.scroller.getCurrentY() < -initheight || this.scroller.getCurrentY() + this.getViewHeight() > this.scroller.getTotalHeight()) {
                // When the content is shorter than the view and y is already positive, the lower
                // limit is 0 instead of minus the initial height.
                int minHeight = this.getViewHeight() > this.scroller.getTotalHeight() && this.scroller.getCurrentY() > 0 ? 0 : initheight;
                this.scroller.abortAnimation();
                float scrollableHeight = this.scroller.getTotalHeight() - (float) this.getViewHeight();
                int curY = Math.max(Math.min(this.scroller.getCurrentY(), (int) scrollableHeight), -minHeight);
                this.scrollTo(curX, curY);
            } else {
                this.scrollTo(curX, this.scroller.getCurrentY());
            }
            this.updateRenderRange();
            this.postInvalidate();
            this.host.getEventSink().onScroll(this.scroller.getScrollProgress());
        } else if (!this.scaling) {
            this.updateRenderRange();
            this.notifyScrollEnd();
        }
        // Progress is reported on every call, animating or not.
        int page = getProgressPageIndex();
        this.host.getEventSink().notifyPageProgress(page, this.document.getPageCount(), isScrollable(), this.scroller.getScrollProgress());
        this.host.getEventSink().notifyScrolling(isRenderable());
    }

    public final void updateRenderRange() {
        int topIndex = getTopPageIndex();
        int bottomIndex = getBottomPageIndex();
        if (this.renderThread != null) {
            // Cached pages outside the visible range are dropped first; only then are the visible
            // ones queued at the current scale and view size.
            renderThread.keepOnlyRange(topIndex, bottomIndex);
            renderThread.prerenderRange(topIndex, bottomIndex, this.scale, this.getViewWidth(), this.getViewHeight());
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!this.host.isBookActive()) {
            return false;
        }
        // The zoom detector sees every event before this view handles it.
        this.gestureHandler.onTouchEvent(event);
        float rawY = event.getY();
        // Event y plus scroll; pageIndexAt then adds the initial height.
        this.currentPageIndex = this.pageIndexAt(rawY + (float) this.getScrollY());
        int action = event.getAction();
        this.velocityTracker.addMovement(event);
        // Masked actions: 0 down, 1 up, 2 move, 3 cancel, 5 a further pointer down.
        switch (action & 255) {
            case 0:
                this.lastTouchY = rawY = event.getY();
                this.lastTouchX = rawY = event.getX();
                // A new touch stops any running fling.
                if (!this.scroller.isFinished()) {
                    this.scroller.stopScroll();
                }
                this.activePointerId = event.getPointerId(0);
                this.interactionHandler.onDown(this, event);
                break;
            case 1:
                if (this.annotationManager.isAccessibilityEnabled()) {
                    this.annotationManager.setPageIndex(this.currentPageIndex);
                }
                if (this.isDragging) {
                    // Velocity in pixels per 800 ms, capped at the maximum fling speed.
                    this.velocityTracker.computeCurrentVelocity(800, (float) this.maxFlingVelocity);
                    int yVel = (int) this.velocityTracker.getYVelocity(this.activePointerId);
                    int xVel = (int) this.velocityTracker.getXVelocity(this.activePointerId);
                    if (Math.abs(yVel) > this.minFlingVelocity || Math.abs(xVel) > this.minFlingVelocity) {
                        // A vertical speed above the minimum wins and zeroes x. Both signs are
                        // inverted because content scrolls opposite to the finger. Example: y
                        // 2000, x 900, minimum 150 gives fling(0, −2000).
                        if (Math.abs(yVel) > this.minFlingVelocity) {
                            xVel = 0;
                        }
                        this.scroller.fling(-xVel, -yVel);
                    } else {
                        this.notifyScrollEnd();
                    }
                    this.activePointerId = -1;
                    this.isDragging = false;
                }
                // The handler hears about every up, whether or not a drag was in progress.
                this.interactionHandler.onFling(this, event);
                break;
            case 2:
                int pointerIndex = event.findPointerIndex(this.activePointerId);
                // Only single-pointer moves scroll; multi-touch is left to the zoom detector.
                if (pointerIndex != -1 && event.getPointerCount() <= 1) {
                    rawY = event.getY(pointerIndex);
                    float rawX = event.getX(pointerIndex);
                    EditResult editResult = this.interactionHandler.resolveTouch(this, event);
                    if (!this.isDragging) {
                        // From the first move on, the parent may not take over the gesture.
                        ViewParent scrollParent = this.getParent();
                        if (scrollParent != null) {
                            scrollParent.requestDisallowInterceptTouchEvent(true);
                        }
                        this.isDragging = true;
                        this.touchDownY = rawY;
                        this.touchDownX = rawX;
                    }
                    // Reference minus current: a finger moving from 500 to 460 gives deltaY 40,
                    // which scrolls the content down by 40.
                    float deltaY = this.touchDownY - rawY;
                    float deltaX = this.touchDownX - rawX;
                    // Scroll along the dominant axis only; fit-width mode always scrolls vertically
                    if (!(Math.abs(deltaY) > Math.abs(deltaX)) && !this.host.isFitWidth()) {
                        deltaY = 0.0F;
                    } else {
                        deltaX = 0.0F;
                    }
                    // When the handler is not ready, this is a plain scroll that resets the
                    // reference. When it is ready and the finger is outside the view, the scroll
                    // uses negated deltas and keeps the reference, so each move scrolls by the
                    // whole distance from it. Otherwise, and when keepSelection is false, only the
                    // reference moves.
                    if (editResult.keepSelection) {
                        if (!this.interactionHandler.isReady()) {
                            this.touchDownY = rawY;
                            this.touchDownX = rawX;
                            this.host.getEventSink().onScrollBegin(this.scroller.getScrollProgress());
                            this.scroller.scrollBy(deltaX, deltaY);
                        } else if (this.scroller.isOutsideView(rawX, rawY)) {
                            this.host.getEventSink().onScrollBegin(this.scroller.getScrollProgress());
                            this.scroller.scrollBy(-deltaX, -deltaY);
                        } else {
                            this.touchDownY = rawY;
                            this.touchDownX = rawX;
                        }
                    } else {
                        this.touchDownY = rawY;
                        this.touchDownX = rawX;
                    }
                }
                break;
            case 3:
                this.isDragging = false;
                this.touchDownY = 0.0F;
                this.touchDownX = 0.0F;
                break;
            case 5:
                this.interactionHandler.onScroll(this, event);
                break;
            default:
                return true;
        }
        return true;
    }

    public final float getMaxLogicPageWidth() {
        return this.document.getDocumentSize();
    }

    public final void scrollToPosition(int pageIndex, float xOffset, float yOffset, boolean animated) {
        // Deferred through host.post, so it runs later on the host's queue with the arguments
        // captured here.
        host.post(() -> doScrollToPosition(pageIndex, xOffset, yOffset, animated));
    }

    public final void goToPage(int pageIndex) {
        if (!this.host.isBookActive()) {
            return;
        }
        // Clamped to [0, count − 1]. With no pages the target is −1, the view scrolls to the top
        // and page 0 is reported.
        int targetPage = pageIndex < 0 ? 0 : pageIndex;
        if (pageIndex >= this.document.getPageCount()) {
            targetPage = this.document.getPageCount() - 1;
        }
        // The first page, or a document shorter than the view, scrolls to the top.
        if (targetPage > 0 && this.getViewHeight() < this.scroller.getTotalHeight()) {
            int scrollY = (int) this.getPageTop(targetPage);
            scrollY = Math.min(scrollY, (int) (this.scroller.getTotalHeight() * this.scale - (float) this.getViewHeight()));
            this.scrollTo(this.getScrollX(), scrollY);
        } else {
            this.scrollTo(this.getScrollX(), 0);
        }
        this.host.getEventSink().notifyPageProgress(targetPage + 1, this.document.getPageCount(), isScrollable(), this.scroller.getScrollProgress());
        this.host.getEventSink().notifyScrolling(isRenderable());
        this.invalidate();
    }

    /**
     * Progress is in ten-thousandths of the scrollable height. Example: 2500 with a maximum of
     * 4000 px gives y 1000.
     */
    public final void scrollToFraction(int progress) {
        float maxScrollY = this.scroller.getTotalHeight() - (float) this.getViewHeight();
        int newYByProgress = (int) (maxScrollY * (float) progress / 10000.0F);
        this.scrollTo(this.getScrollX(), newYByProgress);
    }

    public final void saveState(Bundle outState) {
        int state;
        if (!this.host.isBookActive()) {
            return;
        }
        float finalScale = this.scale;
        // Positions are stored unscaled and truncated to whole units, together with the scale. The
        // orientation is 1 when the view is wider than tall.
        float currentlyScrolledY = (float) this.getScrollY() / this.scale;
        float currentlyScrolledX = (float) this.getScrollX() / this.scale;
        int pageIndex = this.getTopPageIndex();
        if (this.getViewWidth() > this.getViewHeight()) {
            state = 1;
        } else {
            state = 0;
        }
        outState.putInt("Orientation", state);
        outState.putInt("PositionX", (int) currentlyScrolledX);
        outState.putInt("PositionY", (int) currentlyScrolledY);
        outState.putInt("PageIndex", pageIndex);
        outState.putFloat("Scale", finalScale);
    }

    private boolean isScrollable() {
        // True only when the scroller's total height exceeds the view height.
        return !(this.scroller.getTotalHeight() <= this.getViewHeight());
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.imeOptions = 268435457;
        outAttrs.inputType = 1;
        // IME text is delivered through the keyboard controller.
        return new TextInputConnection(this.inputHandler);
    }

    public final void onInputGained() {
        if (this.inputHandler != null) {
            this.inputHandler.showKeyboard();
        }
    }

    public final void onInputLost() {
        if (this.inputHandler != null) {
            this.inputHandler.hideKeyboard();
        }
    }

    public final void pauseRendering() {
        if (this.interactionHandler != null) {
            this.interactionHandler.onPause();
        }
    }

    public final void searchText(String query) {
        // A null or empty query is ignored.
        if (this.interactionHandler != null && !TextUtils.isEmpty(query)) {
            this.interactionHandler.setPassword(query);
        }
    }

    /** The Delete key: removes the selection, or the character before the caret. */
    public final void deleteText() {
        if (this.interactionHandler != null) {
            this.interactionHandler.getGestureDispatcher().deleteSelection();
        }
    }

    private boolean isRenderable() {
        // True only when the document reports canUndo and the scroller is at the bottom; the
        // result is sent through notifyScrolling.
        if (!this.document.canUndo()) {
            return false;
        } else {
            return this.scroller.isAtBottom();
        }
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public final float getCurrentScale() {
        return this.scale;
    }

    @Override
    public final void onScaleStarted() {
        this.scaling = true;
        this.scroller.stopScroll();
    }

    @Override
    public final void zoomTo(float scaleFactor, float pivotX, float pivotY) {
        if (this.host.isFitWidth()) {
            return;
        }
        // Ignored in fit-width mode. The factor is clamped between host.getInitialScale() and
        // host.getMinScale(). Scrolling by (scroll + pivot) × (ratio − 1) keeps the point under
        // the pivot fixed. Example: scale 1 → 1.5, scrollX 100, pivot 200 gives dx 150; content x
        // 300 becomes 450 and, at new scroll 250, is still 200 on screen.
        scaleFactor = Math.max(this.host.getInitialScale(), Math.min(scaleFactor, this.host.getMinScale()));
        float ratio = scaleFactor / this.scale;
        this.scale = scaleFactor;
        scaleFactor = (this.getScrollX() + pivotX) * (ratio - 1.0F);
        pivotX = (this.getScrollY() + pivotY) * (ratio - 1.0F);
        this.scroller.scrollBy(scaleFactor, pivotX);
    }

    @Override
    public final void onScaleFinished() {
        // Clearing the flag lets computeScroll's idle path and onTileReady invalidation resume.
        this.scaling = false;
        this.invalidate();
    }

    private void notifyScrollEnd() {
        this.host.getEventSink().onScrollEnd(this.scroller.getScrollProgress());
        // The sink hears of the end first, then the dispatcher's onScrollBegin is called.
        this.interactionHandler.getGestureDispatcher().onScrollBegin();
    }

    public final void startRendering() {
        if (this.renderThread != null) {
            this.renderThread.start();
        }
    }

    public final void stopRendering() {
        if (this.renderThread != null) {
            this.renderThread.stop();
        }
    }

    public final void renderPageAt(int pageIndex) {
        if (this.renderThread != null) {
            this.renderThread.recyclePage(pageIndex);
        }
    }

    public final void clearRenderCache() {
        if (this.renderThread != null) {
            this.renderThread.cancelPending();
        }
    }

    @Override
    public final void onTileReady(int pageIndex, Bitmap bitmap) {
        if (!this.host.isBookActive()) {
            return;
        }
        // Tiles finishing during a pinch do not trigger redraws.
        if (this.scaling) {
            return;
        }
        int topPageIndex = getTopPageIndex();
        int bottomPageIndex = getBottomPageIndex();
        // Only a page inside the visible range, clamped to valid indexes, causes a redraw.
        int start = topPageIndex < 0 ? 0 : topPageIndex;
        int end = bottomPageIndex >= this.document.getPageCount() ? this.document.getPageCount() - 1 : bottomPageIndex;
        if (pageIndex >= start && pageIndex <= end) {
            this.postInvalidate();
        }
    }

    public final void toFinish() {
        // After this the renderer is gone: onDraw returns early and every render call here does
        // nothing.
        if (this.renderThread != null) {
            this.renderThread.stop();
            this.renderThread = null;
        }
    }

    private void doScrollToPosition(int pageIndex, float xOffset, float yOffset, boolean animated) {
        if (!this.host.isBookActive()) {
            return;
        }
        // Page index is clamped as in goToPage. The page top is then limited to [0, maxY] and
        // shifted by the initial height.
        int targetPage = pageIndex < 0 ? 0 : pageIndex;
        if (pageIndex >= this.document.getPageCount()) {
            targetPage = this.document.getPageCount() - 1;
        }
        int currentYOffset = this.getScrollY();
        int currentXOffset = this.getScrollX();
        int pageY = (int) this.getPageTop(targetPage);
        int maxY = (int) (this.scroller.getTotalHeight() * this.getScale() - (float) this.getViewHeight());
        pageY = Math.max(0, Math.min(pageY, maxY)) - this.scroller.getScrollInitHeight();
        new StringBuilder("scaleRatio:").append(this.getScale()).append(","
        ).append("xOffset:").append(xOffset).append(","
        ).append("curX:").append(currentXOffset).append(",").append("newX:").append(
                currentXOffset).append(this.getViewWidth());
        float screenLeft = currentXOffset;
        float screenTop = currentYOffset;
        RectF screen = new RectF(screenLeft, screenTop, (float) this.getViewWidth() + screenLeft, currentYOffset + this.getViewHeight());
        // Bring the horizontal target into the visible area first
        if (!screen.contains(xOffset, screen.height() / 2.0F + screenTop)) {
            // A target left of the view, outside fit-width mode, lands at half its own x. Example:
            // screen left 500, target 200 gives −400, new left 100. A target at or past the right
            // edge lands centered: screen 0–1000, target 1300 gives 650 + 150 = 800, leaving it at
            // 500.
            if (!this.host.isFitWidth() && screenLeft > xOffset) {
                xOffset = -(screenLeft - xOffset + xOffset / 2.0F);
            } else if (screen.right <= xOffset) {
                xOffset = (xOffset - screen.right + screen.width()) / 2.0F + (xOffset - screen.right) / 2.0F;
            }
            this.scrollBy((int) xOffset, 0);
            screenLeft = this.getScrollX();
            currentXOffset = this.getScrollX();
        }
        float maxOffset = this.getViewHeight() / 10;
        // With animated set, the view jumps straight to the page top and keeps the target one
        // tenth of the view height below the top. Example: view 1000, yOffset 350 gives pageY +
        // 250.
        if (animated) {
            this.scrollTo((int) screenLeft, (int) (yOffset <= maxOffset ? pageY : pageY + yOffset - maxOffset));
        } else {
            float targetY = yOffset + pageY;
            // Checked against the screen rectangle taken before any horizontal move. The target is
            // centered vertically either way: above gives a new top of targetY − h/2, and below,
            // top + h/2 + targetY − bottom, works out to the same value.
            if (!screen.contains(currentXOffset, targetY)) {
                float deltaY;
                if (screenTop > targetY) {
                    deltaY = -(screenTop - yOffset - pageY + this.getViewHeight() / 2);
                } else if (screen.bottom <= targetY) {
                    deltaY = this.getViewHeight() / 2 + (targetY - screen.bottom);
                } else {
                    deltaY = 0.0F;
                }
                this.scroller.scrollBy(0.0F, deltaY);
            }
        }

        this.invalidate();
    }
}
