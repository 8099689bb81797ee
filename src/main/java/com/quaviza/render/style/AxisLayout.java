/*
 * Computes the major and minor tick counts for a chart axis. A layout carries an axis type string.
 * The static computeTicks reads that type and the runtime class of the given view, writes both
 * counts into the same layout and returns it. The getters read the counts back, so they return 0
 * until computeTicks has set them.
 */
package com.quaviza.render.style;

import com.quaviza.chart.BarChartView;
import com.quaviza.chart.ChartView;
import com.quaviza.chart.ColumnChartView;
import com.quaviza.chart.HorizontalAxisView;
import com.quaviza.chart.VerticalAxisView;
import com.quaviza.chart.core.DocumentShape;
import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.Series;

public final class AxisLayout {

    /**
     * Compared by string equality in computeTicks; a null or unmatched type leaves both counts
     * unchanged.
     */
    String axisType;
    /**
     * Holds the major tick count.
     */
    int tickCount = 0;
    /**
     * Holds the minor tick count, despite its name.
     */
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
    public static AxisLayout computeTicks(AxisLayout layout, ChartView axis, Series data) {
        // Calling equals on the literal keeps a null axisType from throwing.
        if("verticalAxis".equals(layout.axisType)) {
            if(axis != null) {
                final DocumentShape style = axis.getFormat();
                int majorCount = 0;
                int minorCount = 0;
                if(axis instanceof VerticalAxisView) {
                    final GridScale range = axis.getSeries();
                    majorCount = ((VerticalAxisView) axis).getLabelCount() - 1;
                    // The minor unit is kept as the axis shape's height.
                    final float minorUnit = style.getHeight();
                    // NaN compares false with > 0, so an unset unit falls to the else branch: for
                    // example, 6 labels give 5 major and 25 minor ticks, unless the minor tick
                    // mark is "none"; a unit that is 0 or negative gives 0.
                    final int defaultMinorCount = !"none".equals(style.getMinorTickMark()) && Float.isNaN(minorUnit) ? majorCount * 5 : 0;
                    if(minorUnit > 0) {
                        if(range != null) {
                            // The cast truncates: a range from 0 to 95 with a unit of 10 gives 9
                            // minor ticks; with no range the count stays 0.
                            minorCount = (int) ((range.getGridMax() - range.getGridMin()) / minorUnit);
                        }
                    } else {
                        minorCount = defaultMinorCount;
                    }
                } else if(axis instanceof ColumnChartView) {
                    majorCount = data.getCategoryCount();
                    // The shift doubles the count, so 4 categories give 8 minor ticks.
                    minorCount = majorCount << 1;
                }
                // A view of any other class still writes 0 for both counts here.
                layout.tickCount = majorCount;
                layout.tickOffset = minorCount;
            }
        } else if("horizontalAxis".equals(layout.axisType)) {
            if(axis != null) {
                final DocumentShape style = axis.getFormat();
                int majorCount = 0;
                int minorCount = 0;
                if(axis instanceof HorizontalAxisView) {
                    final GridScale range = axis.getSeries();
                    majorCount = ((HorizontalAxisView) axis).getLabelCount() - 1;
                    // Follows the same rules as the vertical branch, but for horizontal axis views
                    // and bar chart views.
                    final float minorUnit = style.getHeight();
                    final int defaultMinorCount = !"none".equals(style.getMinorTickMark()) && Float.isNaN(minorUnit) ? majorCount * 5 : 0;
                    if(minorUnit > 0) {
                        if(range != null) {
                            minorCount = (int) ((range.getGridMax() - range.getGridMin()) / minorUnit);
                        }
                    } else {
                        minorCount = defaultMinorCount;
                    }
                } else if(axis instanceof BarChartView) {
                    majorCount = data.getCategoryCount();
                    minorCount = majorCount << 1;
                }
                layout.tickCount = majorCount;
                layout.tickOffset = minorCount;
            }
        } else if("seriesAxis".equals(layout.axisType) && data != null) {
            final int seriesCount = data.getCellCount();
            final int minorCount = data.getCellCount() << 1;
            layout.tickCount = seriesCount;
            layout.tickOffset = minorCount;
        }
        return layout;
    }

}
