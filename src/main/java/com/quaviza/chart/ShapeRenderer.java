/*
 * Turns the values array into up to two vertical lines and one rectangle, which is either filled
 * or outlined. computePaths takes the first and last values, plus the largest and smallest of the
 * values between them. It scales them to pixels using the GridScale range and the bounds height,
 * and stores the resulting paths along with one point per value. draw then strokes or fills
 * whichever paths exist in a flipped space with its origin at the baseline. Callers set values and
 * bounds, then call computePaths before draw.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.chart.data.GridScale;

import java.util.ArrayList;

public final class ShapeRenderer
{

    public ShapeRenderer(GridScale gridscale)
    {
        style = 0;
        bounds = new RectF();
        baseline = 0.0F;
        labelItems = new ArrayList();
        scaleX = 0.0F;
        scaleY = 0.0F;
        linePath = null;
        stemPath = null;
        fillPath = null;
        strokePath = null;
        model = gridscale;
    }

    public final void computePaths()
    {
        label0:
        {
            // Null or empty values leave the paths, points and baseline as an earlier call set
            // them.
            if(values == null || values.length <= 0)
                break label0;
            double range = model.getGridMax() - model.getGridMin();
            // Pixels per value unit over the full grid range. A height of 200 over a grid of
            // -50..150 gives 1 px per unit.
            double d = (double)bounds.height() / range;
            float f = model.getGridMin();
            // When the scale spans zero, values are measured from zero
            if(model.getGridMax() > 0.0F && model.getGridMin() < 0.0F)
            {
                range = model.getGridMax();
                f = 0.0F;
            }
            // Grid 0..100 in 200 px gives a baseline of 200. Grid -50..150 gives 150, because
            // range was cut to gridMax.
            baseline = (float)(range * d);
            float f1 = bounds.width();
            float f2 = bounds.width();
            float f3 = scaleY;
            float f4 = f2 / 2.0F;
            // Half the bounds width scaled by scaleY is the x used by both lines and by every
            // point. setScale sets scaleY to 1, which puts them at the horizontal centre.
            float f5 = f4 * f3;
            int i = values.length;
            if(i > 0)
            {
                linePath = null;
                stemPath = null;
                fillPath = null;
                strokePath = null;
                // First and last values, plus the extremes of the values in between
                Float float1 = values[0];
                Float float2 = values[i - 1];
                Float float3 = null;
                Float float4 = null;
                boolean flag = true;
                // Scans only the middle values. With fewer than three values, float3 and float4
                // stay null and no vertical lines are built.
                for(int j = 1; j < i - 1; j++)
                    if(j == 1)
                    {
                        float3 = values[j];
                        float4 = values[j];
                    } else
                    {
                        // float3 tracks the largest middle value and float4 the smallest.
                        if(float3.floatValue() < values[j])
                        {
                            float3 = values[j];
                        }
                        if(float4.floatValue() > values[j])
                            float4 = values[j];
                    }

                // When the first value is above every middle value, it takes the top spot and the
                // rectangle is left out.
                if(float3 != null && float1.floatValue() > float3.floatValue())
                {
                    float3 = float1;
                    flag = false;
                }
                // Each kept value is converted to pixels measured from f. Value 30 on a grid of
                // 0..100 in 200 px becomes 60.
                if(float4 != null)
                    float4 = (float)((double)(float4.floatValue() - f) * d);
                if(float3 != null)
                    float3 = (float)((double)(float3.floatValue() - f) * d);
                if(float1 != null)
                    float1 = (float)((double)(float1.floatValue() - f) * d);
                if(float2 != null)
                    float2 = (float)((double)(float2.floatValue() - f) * d);
                // One line joins the smallest middle value to the first value; the other joins the
                // last value to the largest.
                if(float1 != null && float4 != null)
                    linePath = linePath(f5, float4.floatValue(), f5, float1.floatValue());
                if(float3 != null && float2 != null)
                    stemPath = linePath(f5, float2.floatValue(), f5, float3.floatValue());
                // The rectangle spans from the first value to the last and is half the bounds
                // width wide, centred: a width of 100 gives x 25 to 75. When the first value is
                // above the last, it becomes fillPath; otherwise it becomes strokePath.
                if(float1 != null && float2 != null && flag)
                    if(float1.floatValue() > float2.floatValue())
                    {
                        float f6 = 0.5F * f1;
                        float f10 = (f1 - f6) / 2.0F;
                        fillPath = rectPath(f10, float1.floatValue(), float2.floatValue(), f6);
                    } else
                    {
                        float f7 = 0.5F * f1;
                        float f11 = (f1 - f7) / 2.0F;
                        strokePath = rectPath(f11, float1.floatValue(), float2.floatValue(), f7);
                    }
            }
            points = new PointF[values.length];
            for(int k = 0; k < points.length; k++)
            {
                points[k] = new PointF();
                PointF apointf[] = points;
                double d1 = f5;
                apointf[k].x = (float)d1;
                // A point's y is the raw value times the scale, with no offset by f.
                apointf[k].y = values[k] * (float)d;
            }

        }
    }

    private static Path linePath(float f, float f1, float f2, float f3)
    {
        Path path = new Path();
        float f4 = f;
        float f5 = f1;
        path.moveTo(f4, f5);
        path.lineTo(f2, f3);
        return path;
    }

    /**
     * Traces a closed outline from (f, f1) to f2, across f3 pixels and back to the start.
     */
    private static Path rectPath(float f, float f1, float f2, float f3)
    {
        Path path = new Path();
        path.moveTo(f, f1);
        path.lineTo(f, f2);
        path.lineTo(f + f3, f2);
        path.lineTo(f + f3, f1);
        path.lineTo(f, f1);
        return path;
    }

    public final void draw(Canvas canvas)
    {
        canvas.save();
        canvas.translate(0.0F, baseline);
        // Uses the same flip as the data, with the origin at the baseline and y pointing up.
        canvas.scale(1.0F, -1F);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-16777216);
        paint.setStrokeWidth(5F);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        if(linePath != null)
            canvas.drawPath(linePath, paint);
        if(stemPath != null)
            canvas.drawPath(stemPath, paint);
        if(fillPath != null)
        {
            paint.setStrokeWidth(2.0F);
            paint.setColor(-7829368);
            paint.setStyle(android.graphics.Paint.Style.FILL);
            canvas.drawPath(fillPath, paint);
        }
        // A single computePaths run sets at most one of fillPath and strokePath, so the outline
        // keeps the first colour at width 2.
        if(strokePath != null)
        {
            paint.setStrokeWidth(2.0F);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            canvas.drawPath(strokePath, paint);
        }
        canvas.restore();
    }

    public final void setScale(float f, float f1)
    {
        scaleX = 1.0F;
        scaleY = 1.0F;
    }

    public float values[];
    public int style;
    /**
     * Only its width and height are read.
     */
    public RectF bounds;
    public float baseline;
    public PointF points[];
    public ArrayList labelItems;
    private GridScale model;
    private float scaleX;
    private float scaleY;
    private Path linePath;
    private Path stemPath;
    private Path fillPath;
    private Path strokePath;
}
