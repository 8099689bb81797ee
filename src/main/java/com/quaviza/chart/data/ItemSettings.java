/*
 * Holds the settings of one chart item, filled in by ChartOptions.setItem; the defaults here
 * (source index -1, not visible, no format) agree with what the ChartOptions getters report for
 * absent items.
 */
package com.quaviza.chart.data;

import com.quaviza.convert.layout.RelativeBounds;
import com.quaviza.drawing.line.LineFormat;

public final class ItemSettings {
    private ChartOptions owner;
    public int sourceIndex;
    public String text;
    public RelativeBounds fill;
    boolean visible;
    public boolean highlighted;
    public LineFormat format;
    public int shapeType;

    public ItemSettings(ChartOptions owner) {
        this.sourceIndex = -1;
        this.text = "";
        this.fill = null;
        this.visible = false;
        this.highlighted = false;
        this.format = null;
        this.shapeType = ChartOptions.STATE_DEFAULT;
        this.owner = owner;
    }
}
