/*
 * Declares what a caret or selection handler must provide: gesture callbacks from the page view,
 * access to the current LayoutPosition, style export and restore through Bundles, text edits at
 * the selection, and cursor drawing for each page; WaterDropEditor implements it for a single
 * caret.
 */
package com.quaviza.synedor.selection;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quaviza.synedor.PageScrollView;
import com.quaviza.synedor.layout.LayoutPosition;

public interface HitResult {
    boolean hasSelection();

    // Touch handling
    boolean onTapUp(MotionEvent e);

    boolean onDoubleTap(PageScrollView view, MotionEvent e);

    boolean onLongPress(MotionEvent e);

    boolean onTouchDown(PageScrollView view, MotionEvent e);

    /**
     * This is the only touch callback that returns an EditResult, so callers get keep-selection
     * and consume flags instead of a single boolean.
     */
    EditResult onTouchMove(PageScrollView view, MotionEvent e);

    boolean onTouchUp(PageScrollView view, MotionEvent e);

    // Selection state
    LayoutPosition getTextController();

    void updateSelection(LayoutPosition result);

    void setDragging(boolean dragging);

    RectF getSelectionRect();

    PointF getLastTouchPoint();

    void refreshSelection();

    // Style
    Bundle getStyleBundle();

    void restoreState(Bundle data);

    // Editing
    void insertText(String text);

    void replaceText(String text);

    void delete();

    void applyEdit(String text);

    boolean isReady();

    void destroy();

    void onDetach();

    // Drawing
    void drawCursor(Canvas canvas, int pageIndex);

    Object getZoomController();

    void onResume2();
}
