package com.quaviza.widget;

import android.graphics.Canvas;
import android.view.View;

import com.quaviza.chart.ChartView2;

/**
 * A view of a chart: it is measured with MeasureSpecs, laid out in its container's coordinates
 * and drawn in its own, like an Android View, but without a Context, since a chart is drawn onto a
 * page and not into a window. ChartView2 attaches itself to every view of its tree.
 */
public class BaseView {

    private ChartView2 chartView = null;

    private LayoutParams layoutParams = null;

    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;

    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public void attach(ChartView2 chartView) {
        this.chartView = chartView;
    }

    /**
     * The chart this view belongs to, or null before ChartView2.setView attached it.
     */
    public final ChartView2 getChartView() {
        return chartView;
    }

    public final void setLayoutParams(LayoutParams params) {
        this.layoutParams = params;
    }

    /**
     * The params the view was given, or wrap-content params when it was given none.
     */
    public final LayoutParams getLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * By default a view takes the size it is offered, and 0 where it is offered no size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
    }

    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
    }

    /**
     * The measured width without the state bits resolveSizeAndState may add.
     */
    public final int getMeasuredWidth() {
        return measuredWidth & View.MEASURED_SIZE_MASK;
    }

    public final int getMeasuredHeight() {
        return measuredHeight & View.MEASURED_SIZE_MASK;
    }

    public final void layout(int left, int top, int right, int bottom) {
        boolean changed = left != this.left || top != this.top || right != this.right || bottom != this.bottom;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        onLayout(changed, left, top, right, bottom);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Draws the view with the canvas origin at its top-left corner.
     */
    public void draw(Canvas canvas) {
        onDraw(canvas);
    }

    protected void onDraw(Canvas canvas) {
    }

    public final int getLeft() {
        return left;
    }

    public final int getTop() {
        return top;
    }

    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }

    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        return View.resolveSizeAndState(size, measureSpec, childMeasuredState);
    }
}
