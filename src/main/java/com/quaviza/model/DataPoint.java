package com.quaviza.model;

import com.quaviza.drawing.line.LineFormat;

/**
 * One data point as a chart component draws it: its value and the label settings that
 * ChartComponent.populatePoint takes from the series' c:dLbls.
 */
public final class DataPoint {
    /** The value drawn, after stacking. */
    public float value;
    /** The value before stacking, as the data gives it. */
    public float absoluteValue;
    public float categoryValue;
    public int index;
    /** The label's own text, or null to show the value. */
    public String labelText;
    public String numberFormat;
    /** One of the ChartOptions.LABEL_POS_ constants. */
    public int labelPosition;
    /** The label's text colour (color) and size (width). */
    public LineFormat style;
    public boolean showValue;
    /** The label's offset from its default place, as fractions of the plot area (c:dLbl layout). */
    public float x;
    public float y;
}
