/*
 * Carries the settings shared by the series of one chart: display flags, the chart type that
 * Series.hasChartType compares against, a default line format and an array of per-item settings.
 * Callers size items themselves. setItem fills one slot with a new ItemSettings bound to this
 * object, and the getters read a slot back. The getters fall back to false, -1 or null when items
 * is null or the index lies outside the array.
 */
package com.quaviza.chart.data;

import com.quaviza.convert.layout.RelativeBounds;
import com.quaviza.drawing.line.LineFormat;

public final class ChartOptions {

    public static int STATE_DEFAULT = 0;
    public static int STATE_1 = 1, STATE_2 = 2, STATE_3 = 3, STATE_4 = 4;
    public static int STATE_5 = 5, STATE_6 = 6, STATE_7 = 7, STATE_8 = 8, STATE_9 = 9;

    /**
     * Data label positions, the values of c:dLblPos, in the numbering the STATE_ constants share:
     * STATE_1 centres a label, STATE_3 puts it outside the end, STATE_6 below the point. DEFAULT
     * stands for an absent position; the bar styles then choose their own.
     */
    public static final int LABEL_POS_DEFAULT = 0;
    public static final int LABEL_POS_CENTER = 1;
    public static final int LABEL_POS_INSIDE_END = 2;
    public static final int LABEL_POS_OUTSIDE_END = 3;
    public static final int LABEL_POS_INSIDE_BASE = 4;
    /**
     * Shares the value 4 with LABEL_POS_INSIDE_BASE, so code that switches on positions treats
     * both names as one case.
     */
    public static final int LABEL_POS_INSIDE_START = LABEL_POS_INSIDE_BASE;
    public static final int LABEL_POS_TOP = 5;
    public static final int LABEL_POS_BOTTOM = 6;
    public static final int LABEL_POS_LEFT = 7;
    public static final int LABEL_POS_RIGHT = 8;
    public static final int LABEL_POS_BEST_FIT = 9;

    /** The same positions as line and scatter charts name them. */
    public static final int LABEL_CENTER = LABEL_POS_CENTER;
    public static final int LABEL_ABOVE = LABEL_POS_TOP;
    public static final int LABEL_BELOW = LABEL_POS_BOTTOM;
    public static final int LABEL_LEFT = LABEL_POS_LEFT;
    public static final int LABEL_RIGHT = LABEL_POS_RIGHT;

    public boolean visible = false;
    public boolean enabled = false;
    public boolean smooth = false;
    public boolean stacked = false;
    public boolean reversed = false;
    public boolean dirty = false;
    /**
     * Series.hasChartType compares against this value to decide whether a series belongs to a
     * given chart type.
     */
    public int chartType = 0;
    public ItemSettings[] items = null;
    public LineFormat defaultStyle = null;

    public ChartOptions() { }

    public final void setItem(int index, int itemIndex, String label, boolean enabled,
                              RelativeBounds bounds, boolean highlighted, LineFormat style, int extra) {
        // items must already be allocated with more than index slots, or this line throws;
        // whatever the slot held before is replaced by a fresh object.
        items[index] = new ItemSettings(this);
        items[index].sourceIndex = itemIndex;
        items[index].text = label;
        items[index].highlighted = enabled;
        items[index].fill = bounds;
        items[index].visible = highlighted;
        items[index].format = style;
        items[index].shapeType = extra;
    }

    /**
     * A slot inside the range that setItem never filled is null, and reading it throws, so each
     * queried slot must be set first.
     */
    public final boolean isItemVisible(int index) {
        if (items != null && index >= 0 && index < items.length) {
            return items[index].visible;
        }
        return false;
    }

    public final int getItemIndex(int index) {
        if (items != null && index >= 0 && index < items.length) {
            return items[index].sourceIndex;
        }
        return -1;
    }

    public final LineFormat getItemStyle(int index) {
        if (items != null && index >= 0 && index < items.length) {
            return items[index].format;
        }
        return null;
    }
}
