package com.quaviza.chart;

import android.graphics.PointF;

import java.util.Comparator;

/**
 * Orders points by ascending x for the trend-line drawers.
 */
final class PointXComparator implements Comparator {
	PointXComparator(CurvePlot plot) {
		this.plot = plot;
	}

	private CurvePlot plot;

	@Override
	public final int compare(Object lhs, Object rhs) {
		PointF left = (PointF) lhs;
		PointF right = (PointF) rhs;
		if (left.x > right.x) {
			return 1;
		} else {
			return -1;
		}
	}
}
