package com.quaviza.chart.data;

import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;

/**
 * A single point of a series.
 */
public final class SeriesItem {

    public DocElement value;

    public String label;

    /** The style for this data point; null if none. */
    public Renderer style;

    public int index;

    public float width;

    private Series2 series = null; // Owning series.

    /**
     * The parent is kept as the owning series. label is not set here and stays null.
     */
    public SeriesItem(Series2 parent) {

        this.series = parent;
        this.value = null;
        this.style = null;
        this.width = 0.0f;
        this.index = 0;
    }

}
