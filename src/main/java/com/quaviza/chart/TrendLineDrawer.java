/*
 * Draws a trend through points already in screen coordinates: either a least-squares straight line
 * or a fitted polynomial curve. The colour comes from the series' label style or its renderer.
 * Both methods span from the first point's x to the last point's x, so the array needs at least
 * one point.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.PointF;

import com.quaviza.chart.data.TrendLineType;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.util.PolynomialFit;

public final class TrendLineDrawer
{
	private TrendLineType series = null;
	
	public TrendLineDrawer(TrendLineType series)
	{
		super();
		
		this.series = series;
	}

	public final void drawLinearTrend(Canvas canvas, PointF[] drawPoints)
	{
		float xSum = 0;
		float ySum = 0;
		for(int i=0; i<drawPoints.length; i++)
		{
			xSum += drawPoints[i].x;
			ySum += drawPoints[i].y;
		}
		
		float xAvg = xSum/drawPoints.length;
		float yAvg = ySum/drawPoints.length;
		float up = 0.0f;
		float down = 0.0f;
		
		for(int i=0; i<drawPoints.length; i++)
		{
			up += ((drawPoints[i].x-xAvg)*(drawPoints[i].y-yAvg));
			down += ((drawPoints[i].x-xAvg)*(drawPoints[i].x-xAvg));
		}
		
		// These are the slope and intercept of the least-squares line. For (0,1) and (2,5) the
		// averages are 1 and 3, up is 4 and down is 2, so K is 2 and B is 1.
		float K = up/down;
		float B = yAvg-K*xAvg;
		
		PointF from = new PointF(drawPoints[0].x, K*drawPoints[0].x+B);
		PointF to = new PointF(drawPoints[drawPoints.length-1].x, K*drawPoints[drawPoints.length-1].x+B);
		
		Paint trendPaint = new Paint();
		
		// A label style supplies the whole paint. Otherwise a solid-colour renderer gives the
		// colour, with a fixed opaque fallback, plus anti-aliasing and round caps.
		if(series.labelStyle != null)
			trendPaint = series.labelStyle.createPaint();
		else {
			if(series.renderer instanceof ColorFill)
				trendPaint.setColor(((ColorFill)series.renderer).getColor());
			else
				trendPaint.setColor(0xFFFF00FF);// ARGB
			trendPaint.setAntiAlias(true);// 去锯齿
			trendPaint.setStrokeCap(Cap.ROUND);
		}
		
		canvas.drawLine(from.x, from.y, to.x, to.y, trendPaint);
	}
	
	public final void drawCurveTrend(Canvas canvas, PointF[] drawPoints)
	{
		// 坐标曲线方程
		double[] xdata = new double[drawPoints.length];
		double[] ydata = new double[drawPoints.length];
		for(int i=0; i<xdata.length; i++)
		{
			xdata[i] = drawPoints[i].x;
			ydata[i] = drawPoints[i].y;
		}
		
		// Keeps order + 1 no larger than the number of points, and writes the reduced order back
		// into the series; 3 points with order 4 leave order 2.
		if((series.order+1) > xdata.length)
            series.order = xdata.length-1;
		
        PolynomialFit fit = new PolynomialFit(xdata, ydata, series.order+1);

    	Paint trendPaint = new Paint();
		
		if(series.labelStyle != null)
			trendPaint = series.labelStyle.createPaint();
		else {
			if(series.renderer instanceof ColorFill)
				trendPaint.setColor(((ColorFill)series.renderer).getColor());
			else
				trendPaint.setColor(0xFFFF00FF);// ARGB
			trendPaint.setAntiAlias(true);// 去锯齿
			trendPaint.setStrokeCap(Cap.ROUND);
		}
		
		// 把曲线转化为无数的短线段，笔画出来
		// 将曲线拟合方程，分割成150份子线段
        float xBegin = drawPoints[0].x;
        float xEnd = drawPoints[drawPoints.length-1].x;
        float xRange = xEnd-xBegin;
        int stepCount = 150;
        float xStepLen = xRange/stepCount;
		
		// t runs from 1 to 149, so 149 segments join fitted values from xBegin up to xBegin + 149
		// × xStepLen. For example, xBegin 0 and xEnd 300 give steps of 2 and a last segment from
		// 296 to 298.
		for(int t=1; t<stepCount; t++)
        {
        	double a = drawPoints[0].x+(t-1)*xStepLen;
        	double b = drawPoints[0].x+t*xStepLen;
        	canvas.drawLine((float)a, (float)fit.evaluate(a), (float)b, (float)fit.evaluate(b), trendPaint);
        }
	}
}
