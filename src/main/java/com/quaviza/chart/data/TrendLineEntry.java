/*
 * Holds the display data of one trendline entry: text, shape element, label style and bounds
 * model, tied to the TrendLineType given at construction. Text starts empty and the rest null.
 */
package com.quaviza.chart.data;

import com.quaviza.convert.layout.RelativeBounds;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;

public final class TrendLineEntry {
    private TrendLineType trendline;

    public String text;

    public DocElement renderer;

    public Renderer labelStyle;

    public RelativeBounds model;

    public TrendLineEntry(TrendLineType trend) {
        this.trendline = trend;
        this.text = "";
        this.renderer = null;
        this.labelStyle = null;
        this.model = null;
    }
}
