/*
 * Base touch handler that records where a gesture started and decides when it has moved past the
 * tap slop. onTouchDown stores the position and resets the moved flag, onTouchUp drops both, and
 * isTapSlop compares later events with the stored point.
 */
package com.quaviza.synedor.selection;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.PageScrollView;

public abstract class BaseGestureHandler implements HitResult {

    private DocumentController document;
    protected boolean scrolling = false;
    /**
     * Sticky once isTapSlop sees movement past the threshold, until the next down or up.
     */
    private boolean moved = false;
    protected PointF downPoint = null;
    private RectF touchRect = null;
    private String selectedText = null;

    public BaseGestureHandler(DocumentController document) {
        this.document = document;
    }

    @Override
    public boolean onTouchDown(PageScrollView view, MotionEvent event) {
        // The point object is reused across gestures and created again only after onTouchUp has
        // cleared it.
        if (downPoint == null) {
            downPoint = new PointF();
        }
        downPoint.x = event.getX();
        downPoint.y = event.getY();
        moved = false;
        return true;
    }

    @Override
    public boolean onTouchUp(PageScrollView view, MotionEvent event) {
        downPoint = null;
        moved = false;
        return true;
    }

    /**
     * False when no down point is recorded. The threshold is the document's density: with density
     * 3, a move of 2 by 2 pixels (about 2.83) stays within the slop, while 3 by 1 (about 3.16)
     * counts as moved.
     */
    public final boolean isTapSlop(MotionEvent event) {
        if (downPoint == null) {
            return false;
        }
        if (moved) {
            return true;
        }
        float dx = event.getX();
        float dy = event.getY();
        float dx2 = Math.abs(downPoint.x - dx);
        float dy2 = Math.abs(downPoint.y - dy);
        var dist = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
        if (dist > document.getDensity()) {
            moved = true;
            return true;
        }
        return false;
    }
}
