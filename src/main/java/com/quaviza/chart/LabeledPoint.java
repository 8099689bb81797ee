package com.quaviza.chart;

import android.graphics.PointF;

import com.quaviza.model.DataPoint;

/**
 * to hold more info about points.it may also contains dataPoint.
 */
public final class LabeledPoint extends PointF {

	private CurvePlot plot;

	/** index of the data point. */
	public int index;

	/**
	 * Raw value text, shown as the label when no DataPoint is attached.
	 */
	public String text;

	/** dataPoint，关于特定点of数据属性部分 */
	public DataPoint label;

	public LabeledPoint(CurvePlot plot) {
		super();
		this.plot = plot;
	}

}
