/*
 * Sorts PointF objects by ascending x and returns 0 for equal x; the owner and plot fields are
 * stored, but compare never reads them.
 */
package com.quaviza.chart;

import android.graphics.PointF;

import java.util.Comparator;

final class PointXComparator implements Comparator
{
	private ChartRenderer Owner = null;

	private CurvePlot plot;

    PointXComparator( ChartRenderer owner )
    {
    	Owner = owner;
    }

	PointXComparator(CurvePlot plot) {
		this.plot = plot;
	}

    @Override
    public final int compare( Object first, Object second )
    {
        PointF firstPoint = (PointF)first;
        PointF secondPoint = (PointF)second;
        if( firstPoint.x > secondPoint.x )
            return 1;
        if( firstPoint.x < secondPoint.x )
            return -1;
        return 0;
    }
}
