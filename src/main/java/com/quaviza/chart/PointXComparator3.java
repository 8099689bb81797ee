/*
 * Orders PointF objects by increasing x. LineSeriesRenderer sorts a copy of its points with it
 * before passing them to trend line drawing, so fits see points from left to right.
 */
package com.quaviza.chart;

import android.graphics.PointF;

import java.util.Comparator;

final class PointXComparator3
    implements Comparator
{

    PointXComparator3(LineSeriesRenderer lineseriesrenderer)
    {
        renderer = lineseriesrenderer;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        PointF pointf = (PointF)obj;
        PointF pointf1 = (PointF)obj1;
        if(pointf.x > pointf1.x)
            return 1;
        else
            return -1;
    }

    private LineSeriesRenderer renderer;
}
