/*
 * Clamps and animates scrolling of a PageScrollView and answers position questions about it.
 * Vertical limits come from the page height plus scrollBottomHeight below and scrollInitHeight
 * above, so scrollY can go as low as -scrollInitHeight, and horizontal limits come from the zoom
 * scale. fling only starts the Scroller, so the owner must keep calling computeScrollOffset and
 * apply getCurrentX and getCurrentY. Touch slops start at the controller's getJpegQuality value,
 * and updateTouchSlop caps them at a tenth of the view size.
 */
package com.quaviza.synedor.editor;

import android.widget.Scroller;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.PageScrollView;

public final class ScrollController {

    private DocumentController view;
    private Scroller scroller;
    private float touchSlopX;
    private float touchSlopY;
    private PageScrollView document;
    /**
     * Extra scrollable space above the first page; the top limit is -scrollInitHeight.
     */
    private int scrollInitHeight = 0;
    /**
     * Extra space below the last page, added into getTotalHeight.
     */
    private int scrollBottomHeight = 0;

    public ScrollController(DocumentController view, PageScrollView document) {
        this.view = view;
        this.scroller = new Scroller(view.getActivity());
        this.document = document;
        this.touchSlopX = (float) this.view.getJpegQuality();
        this.touchSlopY = (float) this.view.getJpegQuality();
    }

    public final void stopScroll() {
        // Acts only while an animation runs; forceFinished makes isFinished report true
        // immediately.
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
            this.scroller.forceFinished(true);
        }
    }

    public final void setScrollInitHeight(int height) {
        this.scrollInitHeight = height;
    }

    public final void setScrollBottomHeight(int height) {
        this.scrollBottomHeight = height;
    }

    public final int getScrollInitHeight() {
        return this.scrollInitHeight;
    }

    public final boolean isFinished() {
        return this.scroller.isFinished();
    }

    public final int getCurrentX() {
        return this.scroller.getCurrX();
    }

    public final int getCurrentY() {
        return this.scroller.getCurrY();
    }

    public final boolean computeScrollOffset() {
        return this.scroller.computeScrollOffset();
    }

    /**
     * Returns the fraction, from 0 to 1, of the scrollable range covered. For example, scrollY 500
     * with total 3000 and view height 1000 gives 0.25. A negative scrollY in the top band clamps
     * to 0.
     */
    public final float getScrollProgress() {
        float progress = (float) this.document.getScrollY();
        float totalHeight = this.getTotalHeight();
        float viewHeight = (float) this.document.getViewHeight();
        if (totalHeight != 0.0F) {
            progress /= totalHeight - viewHeight;
        } else {
            progress = 0.0F;
        }

        if (progress < 0.0F) {
            progress = 0.0F;
        }

        if (progress > 1.0F) {
            progress = 1.0F;
        }

        return progress;
    }

    public final void updateTouchSlop() {
        // Integer division; for example, a getJpegQuality of 50 and a 400 px wide view give a
        // touchSlopX of 40.
        this.touchSlopX = Math.min(this.view.getJpegQuality(), this.document.getViewWidth() / 10);
        this.touchSlopY = Math.min(this.view.getJpegQuality(), this.document.getViewHeight() / 10);
    }

    public final float getTotalHeight() {
        return this.document.getDocPageTotalHeight() + this.scrollBottomHeight;
    }

    public final boolean scrollBy(float dx, float dy) {
        int scrollX = this.document.getScrollX();
        int scrollY = this.document.getScrollY();
        // The extra width of the zoomed page beyond the view, never below 0.
        int maxX = Math.max((int) (this.document.getScale() * (float) this.document.getViewWidth()) - this.document.getViewWidth(), 0);
        int minY = -this.scrollInitHeight;
        // For example, with scrollY 900 and maxY 1000, a dy of 300 is cut to 100. Offsets are
        // truncated to int before scrolling, so moves under 1 px are lost. The method always
        // returns false.
        int maxY = Math.max((int) (this.getTotalHeight() - (float) this.document.getViewHeight()), 0);
        if ((float) scrollX + dx < 0.0F) {
            dx = (float) (0 - scrollX);
        }

        if ((float) scrollX + dx > (float) maxX) {
            dx = (float) (maxX - scrollX);
        }

        if ((float) scrollY + dy > (float) maxY) {
            dy = (float) (maxY - scrollY);
        }

        if ((float) scrollY + dy < (float) minY) {
            dy = (float) (minY - scrollY);
        }

        this.document.scrollBy((int) dx, (int) dy);
        return false;
    }

    public final boolean fling(int velocityX, int velocityY) {
        int maxX = Math.max((int) (this.document.getScale() * (float) this.document.getViewWidth()) - this.document.getViewWidth(), 0);
        // Horizontal motion is bounded to 0..maxX as in scrollBy, but the vertical bounds are left
        // open from Integer.MIN_VALUE to Integer.MAX_VALUE.
        this.scroller.fling(this.document.getScrollX(), this.document.getScrollY(), velocityX, velocityY, 0, maxX, Integer.MIN_VALUE, Integer.MAX_VALUE);
        this.document.invalidate();
        return false;
    }

    public final boolean isDocumentTop() {
        // True only when scrollY sits exactly on the top limit.
        return this.document.getScrollY() == -this.scrollInitHeight;
    }

    public final void abortAnimation() {
        this.scroller.abortAnimation();
    }

    /**
     * A point counts as outside when it lies within the slop distance of any edge, or beyond it.
     * For example, with slop 40 on a 400 px wide view, x from 41 to 360 is inside, while x 30 and
     * x 370 are outside.
     */
    public final boolean isOutsideView(float x, float y) {
        boolean outsideX = false;
        int viewHeight = this.document.getViewHeight();
        if (x + this.touchSlopX <= (float) this.document.getViewWidth()) {
            if (x - this.touchSlopX > 0.0F) {
                outsideX = false;
            } else {
                outsideX = true;
            }
        } else {
            outsideX = true;
        }

        boolean outside;
        if (y + this.touchSlopY <= (float) viewHeight) {
            if (y - this.touchSlopY > 0.0F) {
                outside = outsideX;
            } else {
                outside = true;
            }
        } else {
            outside = true;
        }

        return outside;
    }

    public final boolean isAtBottom() {
        boolean atBottom = false;
        float totalHeight = this.getTotalHeight();
        float viewHeight = (float) this.document.getViewHeight();
        int scrollY = Math.max(0, this.document.getScrollY());
        // scrollBottomHeight is subtracted again, so the bottom band does not count, and a
        // negative scrollY counts as 0. For example, with pages of 3000, a band of 200 and a view
        // of 1000, the result becomes true once scrollY passes 2000.
        if (totalHeight - viewHeight - (float) scrollY - (float) this.scrollBottomHeight < 0.0F) {
            atBottom = true;
        }

        return atBottom;
    }
}
