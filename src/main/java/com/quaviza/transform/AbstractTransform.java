package com.quaviza.transform;

/**
 * The shape transform a chart's plot area can carry; ChartLayout records on it the size class of
 * the plot area relative to the chart (0 none, 1 small, 2 medium, 3 large).
 */
public class AbstractTransform {
    private int layoutMode;

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }
}
