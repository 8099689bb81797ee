/*
 * A PointF that also carries a chart point's source index, raw value text, marker size and
 * matching data item.
 */
package com.quaviza.chart;

import android.graphics.PointF;

import com.quaviza.model.DataPoint;

public final class PlotPoint extends PointF
{
    public DataPoint dataItem;
    public int index;
    public String label;
    public float textSize;
    private ChartRenderer Owner = null;

    public PlotPoint( ChartRenderer owner )
    {
        super();
        this.Owner = owner;
    }
}
