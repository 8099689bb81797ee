package com.quaviza.widget;

import android.graphics.Canvas;
import android.view.ViewGroup;

import com.quaviza.chart.ChartView2;

import java.util.ArrayList;

/**
 * A view that holds child views, measures them against its own MeasureSpecs and draws them each
 * at its own place after its own content.
 */
public class ViewContainer extends BaseView {

    private final ArrayList children = new ArrayList();

    /**
     * A child added once the container belongs to a chart, as the buildLayout methods add them,
     * joins that chart too.
     */
    public final void addChild(BaseView child) {
        children.add(child);
        if (getChartView() != null) {
            child.attach(getChartView());
        }
    }

    @Override
    public void attach(ChartView2 chartView) {
        super.attach(chartView);
        for (int i = 0; i < children.size(); i++) {
            ((BaseView) children.get(i)).attach(chartView);
        }
    }

    public final int getChildCount() {
        return children.size();
    }

    public final BaseView getChild(int index) {
        return (BaseView) children.get(index);
    }

    /**
     * Measures a child within the parent's specs less the space already used and the child's
     * margins, as ViewGroup.measureChildWithMargins does.
     */
    protected final void measureChildView(BaseView child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        LayoutParams params = child.getLayoutParams();
        int horizontalMargins = 0;
        int verticalMargins = 0;
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) params;
            horizontalMargins = margins.leftMargin + margins.rightMargin;
            verticalMargins = margins.topMargin + margins.bottomMargin;
        }
        int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec,
                horizontalMargins + widthUsed, params.width);
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec,
                verticalMargins + heightUsed, params.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (int i = 0; i < children.size(); i++) {
            BaseView child = (BaseView) children.get(i);
            canvas.save();
            canvas.translate(child.getLeft(), child.getTop());
            child.draw(canvas);
            canvas.restore();
        }
    }
}
