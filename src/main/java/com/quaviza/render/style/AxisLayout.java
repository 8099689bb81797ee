package com.quaviza.render.style;

import com.quaviza.attribute.AxisStyle;
import com.quaviza.render.axis.ChartAxis;
import com.quaviza.render.axis.HorizontalCategoryAxis;
import com.quaviza.render.axis.HorizontalValueAxis;
import com.quaviza.render.axis.VerticalCategoryAxis;
import com.quaviza.render.axis.VerticalValueAxis;
import com.quaviza.render.data.AxisRange;
import com.quaviza.render.data.ChartData;

/**
 * tickCount receives the major tick count and tickOffset the minor tick count.
 */
public final class AxisLayout {

    String axisType;
    int tickCount = 0;
    int tickOffset = 0;

    public AxisLayout() { }

    public AxisLayout(String type) {
        axisType = type;
    }

    public final int getTickCount() { return tickCount; }
    public final int getTickOffset() { return tickOffset; }

    /**
     * Fills the tick values of the layout for its axis type.
     * Value axes use the label count minus one, and either the range divided by the minor unit
     * or, without a minor unit, five minor ticks per interval; category axes use the category count,
     * and the series axis the series count, each with twice as many minor ticks.
     */
    static AxisLayout computeTicks(AxisLayout layout, ChartAxis axis, ChartData data) {
        // If the axis type is unknown or the axis is null, the layout is returned unchanged. If
        // the axis class does not match the type, both counts are set to 0.
        if("verticalAxis".equals(layout.axisType)) {
            if(axis != null) {
                final AxisStyle style = axis.getStyle();
                int majorCount = 0;
                int minorCount = 0;
                if(axis instanceof VerticalValueAxis) {
                    final AxisRange range = axis.getRange();
                    // Labels mark interval ends, so 6 labels give 5 major intervals.
                    majorCount = ((VerticalValueAxis) axis).getLabelCount() - 1;
                    final float minorUnit = style.getMinorUnit();
                    // The default of five minor ticks per interval applies only when the minor
                    // unit is NaN and the tick mark is not "none". For example, 5 intervals give
                    // 25.
                    final int defaultMinorCount = !"none".equals(style.getMinorTickMark()) && Float.isNaN(minorUnit) ? majorCount * 5 : 0;
                    // NaN fails this test and falls to the default. A zero or negative unit also
                    // falls there, but the default is then 0.
                    if(minorUnit > 0) {
                        if(range != null) {
                            // The cast truncates toward zero. For example, a range of 0–100 with a
                            // unit of 3 gives 33.
                            minorCount = (int) ((range.getMax() - range.getMin()) / minorUnit);
                        }
                    } else {
                        minorCount = defaultMinorCount;
                    }
                } else if(axis instanceof VerticalCategoryAxis) {
                    majorCount = data.getCategoryCount();
                    // Two minor ticks per category, so 4 categories give 8.
                    minorCount = majorCount << 1;
                }
                layout.tickCount = majorCount;
                layout.tickOffset = minorCount;
            }
        } else if("horizontalAxis".equals(layout.axisType)) {
            if(axis != null) {
                final AxisStyle style = axis.getStyle();
                int majorCount = 0;
                int minorCount = 0;
                if(axis instanceof HorizontalValueAxis) {
                    final AxisRange range = axis.getRange();
                    majorCount = ((HorizontalValueAxis) axis).getLabelCount() - 1;
                    final float minorUnit = style.getMinorUnit();
                    final int defaultMinorCount = !"none".equals(style.getMinorTickMark()) && Float.isNaN(minorUnit) ? majorCount * 5 : 0;
                    if(minorUnit > 0) {
                        if(range != null) {
                            minorCount = (int) ((range.getMax() - range.getMin()) / minorUnit);
                        }
                    } else {
                        minorCount = defaultMinorCount;
                    }
                } else if(axis instanceof HorizontalCategoryAxis) {
                    majorCount = data.getCategoryCount();
                    minorCount = majorCount << 1;
                }
                layout.tickCount = majorCount;
                layout.tickOffset = minorCount;
            }
        } else if("seriesAxis".equals(layout.axisType) && data != null) {
            final int seriesCount = data.getSeriesCount();
            final int minorCount = data.getSeriesCount() << 1;
            layout.tickCount = seriesCount;
            layout.tickOffset = minorCount;
        }
        // The same instance that was passed in is returned.
        return layout;
    }

}
