/*
 * Places a parsed axis into one of four slots of a FormatApplier according to its position code.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class PlotArea extends StyleMap {
    /**
     * Ignores calls with a null position or axis, and any code other than l, r, b or t. A bottom
     * axis replaces the current footer only if no footer is set or the new axis is not deleted, so
     * a deleted axis cannot displace an existing one.
     */
    static void applyAxis(com.quaviza.converter.FormatApplier plotAreaAxes, String axPosition, com.quaviza.chart.core.DocumentShape axisData, String axisType) {
        if (axPosition != null && axisData != null) {
            axisData.setAxisType(axisType);
            if ("l".equalsIgnoreCase(axPosition)) {
                plotAreaAxes.setHeader(axisData);
            } else if ("r".equalsIgnoreCase(axPosition)) {
                plotAreaAxes.setTableStyle(axisData);
            } else if ("b".equalsIgnoreCase(axPosition)) {
                if (plotAreaAxes.getFooter() == null || !axisData.isDelete()) {
                    plotAreaAxes.setFooter(axisData);
                }
            } else if ("t".equalsIgnoreCase(axPosition)) {
                plotAreaAxes.setListStyle(axisData);
            }
        }
    }
}
