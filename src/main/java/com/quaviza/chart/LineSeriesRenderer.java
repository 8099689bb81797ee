/*
 * Turns a series of DataPoint values into a polyline on a Canvas, with optional point markers,
 * drop lines, trend lines and value labels. Callers fill seriesData and bounds and set the public
 * style fields, then call computePoints. It maps each value to pixels using the GridScale range
 * and builds a ChartLabel for every point that shows its value. draw must come after it, because
 * draw reads the points array that computePoints creates. Drawing happens in a flipped space whose
 * origin sits at the baseline, so larger values go up; labels are drawn last in a pass of their
 * own.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.chart.data.ChartOptions;
import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.Marker;
import com.quaviza.chart.data.Series;
import com.quaviza.chart.data.TrendLineType;
import com.quaviza.chart.data.ValueFormat;
import com.quaviza.model.DataPoint;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;

import java.util.ArrayList;
import java.util.Collections;

public final class LineSeriesRenderer
{

    public LineSeriesRenderer(GridScale gridscale, Series series1)
    {
        bounds = new RectF();
        baseline = 0.0F;
        lineStyle = null;
        paintOverride = null;
        pointShape = -2;
        strokeWidth = 5F;
        unusedE = 0.0F;
        unusedF = 0.0F;
        markers = null;
        context = null;
        model = gridscale;
        mapping = series1;
        seriesData = new ArrayList();
    }

    public final void computePoints()
    {
        // Clears labels from an earlier run so that repeated calls do not pile them up.
        if(labelItems != null)
            labelItems.clear();
        if(seriesData.size() == 0)
        {
            // An empty series still gets an empty array, so draw can loop over it without a null
            // check.
            points = new PointF[0];
            return;
        }
        int i = seriesData.size();
        // Pixels per value unit, found as the bounds height divided by the grid range. A height of
        // 300 with a grid of 0..150 gives 2 px per unit.
        double d = (double)bounds.height() / (double)(model.getGridMax() - model.getGridMin());
        // Each point owns an equal column of the width and sits at its centre. With width 500 and
        // 5 points, the columns are 100 wide and x runs 50, 150, ... 450.
        float f = bounds.width() / (float)i;
        // The baseline is the grid maximum in pixels; gridMax 150 at 2 px per unit gives 300. draw
        // translates down by this amount and flips, so a pixel y measured up from value zero lands
        // at screen y = baseline - y.
        baseline = (float)((double)model.getGridMax() * d);
        points = new PointF[i];
        for(int j = 0; j < i; j++)
        {
            DataPoint datapoint = (DataPoint)seriesData.get(j);
            points[j] = new PointF();
            float f1 = datapoint.value;
            if(Float.isNaN(f1))
            {
                // NaN values become NaN points. draw skips every segment and marker that touches
                // one, which leaves a gap in the line.
                points[j].x = (0.0F / 0.0F);
                points[j].y = (0.0F / 0.0F);
            } else
            {
                // y is measured from value zero, not from gridMin.
                points[j].y = (float)((double)f1 * d);
                points[j].x = (j * f) + f / 2.0F;
                float f2 = points[j].x;
                float f3 = points[j].y;
                if(!Float.isNaN(datapoint.value) && datapoint.showValue)
                {
                    TextPaint textpaint = new TextPaint();
                    textpaint.setAntiAlias(true);
                    // Text size 20 applies unless the point has a style, in which case the style's
                    // width is used as the text size.
                    textpaint.setTextSize(20F);
                    textpaint.setColor(-16777216);
                    if(datapoint.style != null)
                    {
                        textpaint.setColor(datapoint.style.color);
                        textpaint.setTextSize(datapoint.style.width);
                    }
                    if(TextUtils.isEmpty(datapoint.numberFormat))
                        ValueFormat.format(datapoint.value, context, 1);
                    ChartLabel chartlabel = new ChartLabel(context);
                    chartlabel.layoutFormattedText(datapoint);
                    StaticLayout staticlayout = chartlabel.getLayout();
                    float f4;
                    float f5;
                    // Place the label around the point according to its position setting
                    if(datapoint.labelPosition == ChartOptions.LABEL_ABOVE)
                    {
                        // The label's top-left corner is given in flipped space, where larger y is
                        // higher. So point y plus the full height puts the text just above the
                        // point. CENTER and BELOW use half the height, to centre the text on the
                        // point or drop it below.
                        f4 = f2 - staticlayout.getWidth() / 2;
                        f5 = f3 + staticlayout.getHeight();
                    } else
                    if(datapoint.labelPosition == ChartOptions.LABEL_CENTER)
                    {
                        f4 = f2 - staticlayout.getWidth() / 2;
                        f5 = f3 + staticlayout.getHeight() / 2;
                    } else
                    if(datapoint.labelPosition == ChartOptions.LABEL_BELOW)
                    {
                        f4 = f2 - staticlayout.getWidth() / 2;
                        f5 = f3 - staticlayout.getHeight() / 2;
                    } else
                    if(datapoint.labelPosition == ChartOptions.LABEL_LEFT)
                    {
                        // LEFT ends the text at the point, while RIGHT starts it half a label
                        // width to the right. Both centre it vertically.
                        f4 = f2 - staticlayout.getWidth();
                        f5 = f3 + staticlayout.getHeight() / 2;
                    } else
                    if(datapoint.labelPosition == ChartOptions.LABEL_RIGHT)
                    {
                        f4 = f2 + staticlayout.getWidth() / 2;
                        f5 = f3 + staticlayout.getHeight() / 2;
                    } else
                    {
                        // For any other position, the point's own x and y act as fractions of the
                        // bounds size used as offsets, and a positive y moves the label down.
                        f4 = f2 + datapoint.x * bounds.width();
                        f5 = f3 - datapoint.y * bounds.height();
                    }
                    chartlabel.setX(f4);
                    chartlabel.setY(f5);
                    if(labelItems == null)
                        labelItems = new ArrayList();
                    labelItems.add(chartlabel);
                }
            }
        }

    }

    public final void draw(Canvas canvas)
    {
        canvas.save();
        canvas.translate(0.0F, baseline + 0.0F);
        canvas.scale(1.0F, -1F);
        Paint paint = new Paint();
        // A Renderer override supplies the whole paint. Otherwise a ColorFill lineStyle gives the
        // colour, any other style gets a fixed colour, and the stroke uses strokeWidth with round
        // caps.
        if(paintOverride != null)
        {
            paint = paintOverride.createPaint();
        } else
        {
            if(lineStyle instanceof ColorFill)
                paint.setColor(((ColorFill)lineStyle).getColor());
            else
                paint.setColor(-65281);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        }
        // A segment joins two consecutive points only when all four of their coordinates are
        // numbers, so a NaN point splits the line into separate runs.
        for(int i = 1; i < points.length; i++)
        {
            PointF pointf = points[i - 1];
            PointF pointf1 = points[i];
            if(!Float.isNaN(pointf.x) && !Float.isNaN(pointf.y) && !Float.isNaN(pointf1.x) && !Float.isNaN(pointf1.y))
                canvas.drawLine(pointf.x, pointf.y, pointf1.x, pointf1.y, paint);
        }

        for(int j = 0; j < points.length; j++)
        {
            PointF pointf2 = points[j];
            // pointShape -1 turns markers off. The default of -2 still draws them, passing that
            // shape on to Marker.
            if(Float.isNaN(pointf2.x) || Float.isNaN(pointf2.y) || pointShape == -1)
                continue;
            Marker marker = new Marker(pointf2.x, pointf2.y, pointShape, lineStyle, paintOverride, 12F);
            marker.draw(canvas);
        }

        // Drop lines and trend lines are drawn before restore so they share the flipped baseline
        // space with the line.
        drawDropLines(canvas);
        drawMarkers(canvas);
        canvas.restore();
        // Labels are drawn after restore because drawLabels sets up its own flipped space.
        drawLabels(canvas);
    }

    private void drawDropLines(Canvas canvas)
    {
        Renderer renderer = mapping.getFont();
        // Drop lines use the series' getFont renderer and are drawn only when its fill has
        // shadowEnabled false. Each runs from a point straight down to value zero.
        if(renderer != null && !renderer.fill.shadowEnabled)
        {
            Paint paint = renderer.createPaint();
            for(int i = 0; i < points.length; i++)
                canvas.drawLine(points[i].x, points[i].y, points[i].x, 0.0F, paint);

        }
    }

    private void drawMarkers(Canvas canvas)
    {
        TrendLineDrawer trendlinedrawer;
        if(markers != null)
        {
            // Trend lines are fitted to a copy of the points sorted by x. The points array keeps
            // its original order.
            ArrayList arraylist = new ArrayList();
            PointF apointf[] = points;
            int i = apointf.length;
            for(int j = 0; j < i; j++)
            {
                PointF pointf = apointf[j];
                arraylist.add(pointf);
            }

            Collections.sort(arraylist, new PointXComparator3(this));
            PointF apointf1[] = new PointF[arraylist.size()];
            apointf1 = (PointF[])arraylist.toArray(apointf1);
            for(i = 0; i < markers.size(); i++)
            {
                trendlinedrawer = new TrendLineDrawer((TrendLineType)markers.get(i));
                // A LINEAR_TYPE polyOrder draws a straight fit and a POLY_TYPE draws a curve; any
                // other order draws nothing.
                if(((TrendLineType)markers.get(i)).polyOrder == TrendLineType.LINEAR_TYPE)
                {
                    TrendLineDrawer trendlinedrawer1 = trendlinedrawer;
                    trendlinedrawer1.drawLinearTrend(canvas, apointf1);
                }
                if(((TrendLineType)markers.get(i)).polyOrder == TrendLineType.POLY_TYPE)
                    trendlinedrawer.drawCurveTrend(canvas, apointf1);
            }

        }
    }

    private void drawLabels(Canvas canvas)
    {
        if(labelItems == null)
            return;
        canvas.save();
        canvas.translate(0.0F, baseline);
        canvas.scale(1.0F, -1F);
        int i = labelItems.size();
        for(int j = 0; j < i; j++)
        {
            ChartLabel chartlabel = (ChartLabel)labelItems.get(j);
            canvas.save();
            // Stored label coordinates are in the same flipped space as the points, so the outer
            // flip is applied before translating to them.
            canvas.translate(chartlabel.getX(), chartlabel.getY());
            // Flip back so the text is drawn upright
            canvas.scale(1.0F, -1F);
            chartlabel.getLayout().draw(canvas);
            canvas.restore();
        }

        canvas.restore();
    }

    /**
     * The plot area; only its width and height are read.
     */
    public RectF bounds;
    private GridScale model;
    private Series mapping;
    public ArrayList seriesData;
    private PointF points[];
    /**
     * Pixel distance from the top down to value zero, set by computePoints.
     */
    private float baseline;
    public DocElement lineStyle;
    public Renderer paintOverride;
    public int pointShape;
    private ArrayList labelItems;
    private float strokeWidth;
    private float unusedE;
    private float unusedF;
    /**
     * TrendLineType entries; while this is null no trend lines are drawn.
     */
    public ArrayList markers;
    public String context;

}
