/*
 * Turns one chart series into bar geometry and draws it on an Android canvas. layout() reads the
 * value axis range, the plot bounds, the style and the bar metrics, and fills the shared barRects,
 * points and labels through one row or column helper. The series layer picks the direction (2
 * horizontal, 1 vertical) and the style picks the arrangement (3 percent stacked, 4 stacked,
 * anything else side by side). draw() then replays those arrays: it moves the origin to
 * baseOffset, mirrors y so values grow upward, paints each bar's decoration and marker, and paints
 * the labels flipped back upright. Callers set bounds, style, bar metrics and the per-bar lists
 * before layout(), and call layout() before draw().
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.StaticLayout;

import com.quaviza.chart.data.ChartOptions;
import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.Series;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.ImageElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.model.DataPoint;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;

public final class SeriesRenderer {
    /**
     * Bar arrangement code: 3 gives percent stacked bars, 4 stacked bars, and 2 or any other value
     * side-by-side bars.
     */
    public int style = 0;
    /**
     * Anchor per data point at the bar's value end, centered across the bar; rebuilt by layout(),
     * and an entry stays null when its value is NaN.
     */
    public PointF[] points;
    /**
     * Plot area in canvas pixels; layout() derives scales and the origin from its size and edges,
     * so it must be set first.
     */
    public RectF bounds = new RectF();
    /**
     * Set by layout() as a y coordinate for vertical columns and an x coordinate for horizontal
     * bars; draw() translates the canvas to it.
     */
    public float baseOffset = 0f; // position of the value axis origin
    /**
     * DataPoint entries in drawing order; layout() builds one rect per entry.
     */
    public ArrayList dataPoints = null;
    /**
     * Per-bar DocElement drawn inside each rect; it needs at least as many entries as there are
     * bars, and a null entry skips that bar.
     */
    public ArrayList decorations = new ArrayList();
    /**
     * Per-bar Renderer painted over the decoration, indexed like decorations.
     */
    public ArrayList markers = new ArrayList();
    /**
     * Bar rectangles in the mirrored space draw() sets up, with the origin at baseOffset and y
     * pointing up; a NaN value leaves an all-zero rect.
     */
    private RectF[] barRects;
    /**
     * Fraction of a column's thickness that overlaps the next column.
     */
    private float barOverlap = 0f;
    /**
     * Margin around the group, counted in column thicknesses and split evenly between both ends.
     */
    private float barWidth = 0f;
    public String labelFont = null;
    private int seriesIndex = -1;
    private GridScale valueAxis;
    private Series config;
    /**
     * ChartLabel objects placed by layout(); null until the first label is placed.
     */
    private ArrayList labels;

    public SeriesRenderer(GridScale valueAxis, Series series, int seriesIndex) {
        this.valueAxis = valueAxis;
        config = series;
        this.seriesIndex = seriesIndex;
        dataPoints = new ArrayList();
    }

    /**
     * Rebuilds points, barRects and labels from dataPoints. For an axis from -10 to 30 the range
     * is 40 and, because it spans zero, bars are measured from 0; for an axis from 10 to 50 they
     * are measured from 10.
     */
    public final void layout() {
        // With no data it returns before touching barRects, points or labels, so those keep any
        // earlier contents.
        if (dataPoints.size() == 0)
            return;
        // Dropping earlier labels keeps repeated layouts from stacking duplicates; the placement
        // helpers recreate the list on demand.
        labels = null;
        double valueRange = valueAxis.getGridMax()
                - valueAxis.getGridMin();
        float dataOffset = valueAxis.getGridMin();
        double offsetValue = valueRange;
        // An axis crossing zero measures bars from 0 and puts the origin at the max value;
        // otherwise bars start at the axis minimum and offsetValue stays the full range.
        if (valueAxis.getGridMax() > 0 && valueAxis.getGridMin() < 0) {
            offsetValue = valueAxis.getGridMax();
            dataOffset = 0f;
        }
        int n = dataPoints.size();
        points = new PointF[n];
        if (config.getLayer() == 2) { // horizontal bars
            // determine offset from left, range
            double xrange = bounds.width();
            xrange /= valueRange;
            // Origin x is where value 0 falls: a width of 400 over an axis from -10 to 30 gives 10
            // pt per unit, so baseOffset = left + 100.
            baseOffset = bounds.left
                    - (float) (xrange * valueAxis.getGridMin());
            switch (style) {
                case 3: // percent stacked
                    layoutPercentRows(n);
                    break;
                case 4: // stacked
                    barRects = new RectF[n];
                    // get x range for conversion of value to pt
                    valueRange = valueAxis.getGridMax()
                            - valueAxis.getGridMin();
                    double xRangeConversion = bounds.width();
                    xRangeConversion /= valueRange;
                    // Stacked rows share the middle third of the plot height as one lane.
                    float h1 = bounds.height() / 3f;
                    // Running ends of the negative and positive stacks, both starting at the
                    // origin.
                    float nVal2 = 0.0f;
                    float pVal2 = 0.0f;
                    for (int i = 0; i < n; i++) {
                        float xWidth = 0;
                        DataPoint pt = (DataPoint) dataPoints.get(i);
                        // when calculate the left side,
                        // convert value to bar width for left
                        barRects[i] = new RectF();
                        double dblVal = ((DataPoint) dataPoints.get(i)).value;
                        if (!Double.isNaN(dblVal)) {
                            // convert value to pt width
                            xWidth = (float) (dblVal * xRangeConversion);
                            barRects[i].top = h1; // 1 * h1
                            barRects[i].bottom = h1 * 2; // 2 * h1
                            points[i] = new PointF();
                            points[i].y = (barRects[i].top
                                    + barRects[i].bottom) / 2;
                            // Positive segments extend right from the positive end, and negative
                            // ones extend left from the negative end with the anchor on their
                            // outer left edge. Values 3 and -2 at 10 pt per unit give 0..30 and
                            // -20..0.
                            if (xWidth > 0) { // positive...
                                barRects[i].left = pVal2;
                                pVal2 += xWidth;
                                barRects[i].right = pVal2;
                                points[i].x = barRects[i].right;
                            } else {
                                barRects[i].left = xWidth + nVal2;
                                barRects[i].right = nVal2;
                                nVal2 += xWidth;// += xWidth; because neg
                                points[i].x = barRects[i].left;
                            }
                            // place the value label for the bar
                            placeBarLabel(barRects[i], pt);
                        }
                    }
                    break;
                case 2:
                default:
                    // Shifts the origin to dataOffset: an axis from 10 to 50 on a width of 400
                    // gives left - 100 + 100, the left edge, while an axis crossing zero leaves it
                    // unchanged.
                    baseOffset += (float) (xrange * dataOffset);
                    layoutRows(valueRange, dataOffset, n);
                    break;
            }
        } else if (config.getLayer() == 1) { // vertical columns
            // determine offset from vertical "origin", height
            double yheight = bounds.height();
            yheight /= valueRange; // point per y unit
            // Origin y lies offsetValue units below the top: a height of 200 over an axis from -10
            // to 30 is 5 pt per unit, so baseOffset = top + 150.
            baseOffset = bounds.top + (float) (offsetValue * yheight);
            switch (style) {
                case 3: // percent stacked
                    layoutPercentColumns(yheight, n);
                    break;
                case 4: // stacked
                    layoutStackedColumns(yheight, n);
                    break;
                case 2:
                default:
                    layoutColumns(yheight, dataOffset, n);
                    break;
            }
        } else {
            // Layers other than 1 and 2 go to side-by-side columns with the axis range passed as
            // the scale factor.
            layoutColumns(valueRange, dataOffset, n);
        }
    }

    /**
     * Places side-by-side columns left to right, each running from the origin (top 0) to its
     * scaled value (bottom). With a width of 300, 4 columns, barWidth 2 and no overlap, each
     * column is 300 / 6 = 50 wide, and the columns run from 50 to 250.
     */
    private void layoutColumns(double valueRange, float dataOffset, int n) {
        barRects = new RectF[n];
        float width = bounds.width();
        // The denominator counts the space in column widths: n columns plus the margin, minus the
        // overlaps. With overlap 0.5 the same example gives 300 / 4.5 ≈ 66.7 per column and a step
        // of 33.3.
        float columnWidth = width / (n + barWidth - ((n - 1) * barOverlap));
        float xPos = barWidth * columnWidth / 2.0f;
        for (int i = 0; i < n; i++) {
            DataPoint pt = (DataPoint) dataPoints.get(i);
            barRects[i] = new RectF();
            // A NaN value leaves an empty rect and no point, and xPos does not advance, so the
            // next column takes its slot.
            if (!Double.isNaN(pt.value)) {
                // The height above the baseline is multiplied by valueRange, which acts here as
                // points per unit; a value below the baseline gives a negative bottom.
                double d = (double) (pt.value - dataOffset);
                d *= valueRange;
                float yHeight = (float) d;
                barRects[i].left = xPos;
                barRects[i].top = 0f;
                barRects[i].right = xPos + columnWidth;
                barRects[i].bottom = yHeight;
                points[i] = new PointF();
                points[i].x = barRects[i].left + columnWidth / 2.0f;
                points[i].y = yHeight;
                placeColumnLabel(barRects[i], pt);
                // next column starts overlapping the previous one
                xPos = barRects[i].right - barOverlap * columnWidth;
            }
        }
    }

    /**
     * Horizontal counterpart of layoutColumns: rows are placed upward from the bottom of the
     * bounds, each running from the origin (left 0) to its scaled value (right).
     */
    private void layoutRows(double valueRange, float dataOffset, int n) {
        barRects = new RectF[n];
        float width = bounds.width();
        float height = bounds.height();
        float columnHeight = height / (n + barWidth - ((n - 1) * barOverlap));
        float yPos = barWidth * columnHeight / 2.0f;
        double xRange = bounds.width();
        // Here valueRange is the axis span, divided into the width to get points per unit.
        xRange /= valueRange; // point per unit ...

        for (int i = 0; i < n; i++) {
            DataPoint pt = (DataPoint) dataPoints.get(i);
            barRects[i] = new RectF();
            if (!Double.isNaN(pt.value)) {
                double vd = (double) (pt.value - dataOffset);
                float xWidth = (float) (vd * xRange);
                barRects[i].left = 0f;
                barRects[i].top = yPos;
                barRects[i].right = xWidth;
                barRects[i].bottom = yPos + columnHeight;
                points[i] = new PointF();
                points[i].x = barRects[i].right;
                points[i].y = barRects[i].top + columnHeight / 2.0f;
                placeBarLabel(barRects[i], pt);
                yPos = barRects[i].bottom - barOverlap * columnHeight;
            }
        }
    }

    /**
     * Stacks all values in one column in the middle third of the plot width. Positives build up
     * from the origin and negatives down, each anchored at the outer end of its segment. Values 3,
     * -2 and 4 at 10 pt per unit give 0..30, -20..0 and 30..70.
     */
    private void layoutStackedColumns(double pointsPerUnit, int n) {
        barRects = new RectF[n];
        float nVal = 0f;
        float pVal = 0f;
        for (int i = 0; i < n; i++) {
            float yHeight = 0;
            DataPoint pt = (DataPoint) dataPoints.get(i);
            // when calculate the left side, convert value to bar width for left
            barRects[i] = new RectF();
            double dblVal = ((DataPoint) dataPoints.get(i)).value;
            if (!Double.isNaN(dblVal)) {
                // convert value to pt height
                yHeight = (float) (dblVal * pointsPerUnit);
                barRects[i].left = bounds.width() / 3;
                barRects[i].right = (bounds.width() * 2f) / 3f;
                points[i] = new PointF();
                points[i].x = barRects[i].left
                        + barRects[i].width() / 2;
                if (yHeight > 0) { // positive...
                    barRects[i].top = pVal;
                    pVal += yHeight;
                    barRects[i].bottom = pVal;
                    points[i].y = pVal;
                } else {
                    barRects[i].bottom = nVal;
                    nVal += yHeight;// += yWidth; because neg
                    barRects[i].top = nVal;
                    points[i].y = nVal;
                }
                placeColumnLabel(barRects[i], pt);
            }
        }
    }

    /**
     * Stacks like layoutStackedColumns, but each height is the value's share of the total absolute
     * value times pointsPerUnit: values 1 and 3 with 200 pt per unit give 50 and 150.
     */
    private void layoutPercentColumns(double pointsPerUnit, int n) {
        barRects = new RectF[n];
        double valueRange = 0;
        // The first pass sums the absolute values of non-NaN entries, so negatives count toward
        // the whole.
        for (int i = 0; i < n; i++) {
            float dblVal = ((DataPoint) dataPoints.get(i)).value;
            if (!Double.isNaN(dblVal)) {
                double fabs = Math.abs(dblVal);
                valueRange += fabs;
            }
        }
        float nVal = 0f;
        float pVal = 0f;
        for (int i = 0; i < n; i++) {
            float yHeight = 0;
            DataPoint pt = (DataPoint) dataPoints.get(i);
            // when calculate the left side, convert value to bar width for left
            barRects[i] = new RectF();
            double dblVal = ((DataPoint) dataPoints.get(i)).value;
            if (!Double.isNaN(dblVal)) {
                // share of the total, converted to pt height
                yHeight = (float) (dblVal / valueRange * pointsPerUnit);
                barRects[i].left = bounds.width() / 3;
                barRects[i].right = (bounds.width() * 2f) / 3f;
                points[i] = new PointF();
                points[i].x = barRects[i].left
                        + barRects[i].width() / 2;
                if (yHeight > 0) { // positive...
                    barRects[i].top = pVal;
                    pVal += yHeight;
                    barRects[i].bottom = pVal;
                    points[i].y = pVal;
                } else {
                    barRects[i].bottom = nVal;
                    nVal += yHeight;// += xWidth; because neg
                    barRects[i].top = nVal;
                    points[i].y = nVal;
                }
                placeColumnLabel(barRects[i], pt);
            }
        }
    }

    /**
     * Builds a horizontal percent stack in the middle third of the plot height; each width is the
     * value's share of the total absolute value times points per axis unit. Positive segments grow
     * right from the origin and negative ones grow left, with the anchor of a negative segment on
     * its right edge.
     */
    private void layoutPercentRows(int n) {
        barRects = new RectF[n];
        double valueRange = valueAxis.getGridMax()
                - valueAxis.getGridMin();
        double xRange = bounds.width();
        xRange /= valueRange; // point per unit...

        double offsetValue = valueAxis.getGridMax();
        valueRange = 0;
        for (int i = 0; i < n; i++) {
            float dblVal = ((DataPoint) dataPoints.get(i)).value;
            if (!Double.isNaN(dblVal)) {
                double fabs = Math.abs(dblVal);
                valueRange += fabs;
            }
        }
        float h1 = bounds.height() / 3f;
        float nVal2 = 0.0f;
        float pVal2 = 0.0f;
        for (int i = 0; i < n; i++) {
            float xWidth = 0;
            DataPoint pt = (DataPoint) dataPoints.get(i);
            // when calculate the left side, convert value to bar width for left
            barRects[i] = new RectF();
            double dblVal = ((DataPoint) dataPoints.get(i)).value;
            if (!Double.isNaN(dblVal)) {
                // share of the total, converted to pt width
                xWidth = (float) (dblVal / valueRange * xRange);
                barRects[i].top = h1; // 1 * h1
                barRects[i].bottom = h1 * 2; // 2 * h1
                points[i] = new PointF();
                points[i].y = (barRects[i].top
                        + barRects[i].bottom) / 2;
                if (xWidth > 0) { // positive...
                    barRects[i].left = pVal2;
                    pVal2 += xWidth;
                    barRects[i].right = pVal2;
                    points[i].x = barRects[i].right;
                } else {
                    barRects[i].left = xWidth + nVal2;
                    barRects[i].right = nVal2;
                    nVal2 += xWidth;// += xWidth; because neg
                    points[i].x = barRects[i].right;
                }
                // place the value label for the bar
                placeBarLabel(barRects[i], pt);
            }
        }
    }

    // places the value label of a vertical column
    private void placeColumnLabel(RectF r, DataPoint pt) {
        // Labels are built only for non-NaN values with showValue set. y is the label's upper edge
        // in mirrored space, because drawLabels flips the text so it hangs down from y; x centers
        // the label across the column.
        if (!Float.isNaN(pt.value)) {
            if (pt.showValue) {
                ChartLabel cl = new ChartLabel(labelFont);
                cl.layoutFormattedText(pt);
                StaticLayout layout = cl.getLayout();
                float y = 0f;
                float x = 0f;
                if (pt.labelPosition == ChartOptions.LABEL_POS_CENTER) { // center
                    x = r.left + (r.width() - layout.getWidth()) / 2f;
                    // For a bar from 0 to 100 with a 20 pt label, y = 60, so the text spans 60
                    // down to 40.
                    y = r.bottom - (r.height() - layout.getHeight()) / 2f;
                } else if (pt.labelPosition == ChartOptions.LABEL_POS_OUTSIDE_END) {
                    x = r.left + (r.width() - layout.getWidth()) / 2f;
                    // The label sits just past the bar end, spanning bottom to bottom plus the
                    // label height.
                    y = r.bottom + layout.getHeight();
                } else if (pt.labelPosition == ChartOptions.LABEL_POS_TOP) {
                    x = r.left + (r.width() - layout.getWidth()) / 2f;
                    y = r.bottom;
                    // in the flipped coordinate system, this puts the label
                    // bottom at the top of the bar
                } else if (pt.labelPosition == ChartOptions.LABEL_POS_INSIDE_START
                        || pt.labelPosition == ChartOptions.LABEL_POS_INSIDE_BASE) {
                    x = r.left + (r.width() - layout.getWidth()) / 2f;
                    // The label rests on the bar base, spanning from top plus the label height
                    // down to top.
                    y = r.top + layout.getHeight();
                } else if (pt.labelPosition == ChartOptions.LABEL_POS_INSIDE_END) {
                    x = r.left + (r.width() - layout.getWidth()) / 2f;
                    y = r.bottom - layout.getHeight();
                } else {
                    // Any other position uses the outside-end placement.
                    x = r.left + (r.width() - layout.getWidth()) / 2f;
                    y = r.bottom + layout.getHeight();
                }
                cl.setX(x);
                cl.setY(y);
                if (labels == null) {
                    labels = new ArrayList();
                }
                labels.add(cl);
            }
        }
    }

    // places the value label of a horizontal bar
    private void placeBarLabel(RectF r, DataPoint pt) {
        // Labels are skipped for NaN or hidden values and for series without a config or axis.
        if (Float.isNaN(pt.value))
            return;
        if (pt.showValue == false)
            return;
        if (config == null)
            return;
        if (config.getAxis() == null)
            return;
        ChartLabel cl = new ChartLabel(labelFont);
        cl.layoutFormattedText(pt);
        StaticLayout layout = cl.getLayout();

        int state = pt.labelPosition;
        // When the series reports the default label type, the style overrides the point's
        // position: side-by-side bars put labels outside the end, and stacked and percent bars put
        // them inside. Other styles keep the point's own choice.
        if (config.hasChartType(ChartOptions.LABEL_POS_DEFAULT)) {
            // default position depends on the bar style
            switch (style) {
                case 2:
                    state = ChartOptions.LABEL_POS_OUTSIDE_END;
                    break;
                case 3:
                case 4:
                    state = ChartOptions.LABEL_POS_INSIDE_END; // inside
                    break;
            }
        }

        float x = 0;
        float y = 0;
        // x is the label's left edge and y its upper edge, centered across the bar's height; x =
        // r.width() lands on the bar end when the rect starts at 0, as layoutRows builds it.
        if (state == ChartOptions.LABEL_POS_OUTSIDE_END) {
            x = r.width();
            y = r.bottom - (r.height() - layout.getHeight()) / 2f;
        } else if (state == ChartOptions.LABEL_POS_CENTER) { // center
            x = r.left + (r.width() - layout.getWidth()) / 2f;
            y = r.bottom - (r.height() - layout.getHeight()) / 2f;
        } else if (state == ChartOptions.LABEL_POS_INSIDE_BASE) {
            x = r.left;
            y = r.bottom - (r.height() - layout.getHeight()) / 2f;
        } else if (state == ChartOptions.LABEL_POS_INSIDE_END) { // inside
            // Right-aligns the text so it ends at the bar's right edge.
            x = r.right - layout.getWidth();
            y = r.bottom - (r.height() - layout.getHeight()) / 2f;
        } else {
            // Any other position uses the outside-end placement.
            x = r.width();
            y = r.bottom - (r.height() - layout.getHeight()) / 2f;
        }
        cl.setX(x);
        cl.setY(y);
        if (labels == null) {
            labels = new ArrayList();
        }
        labels.add(cl);
    }

    /**
     * Paints the rects from the last layout(), with decorations and markers first and labels on
     * top. The canvas must be a Canvas2, since each decoration is drawn through that cast.
     */
    public final void draw(Canvas canvas) {
        // layout() leaves barRects unset when there are no data points, so there is nothing to draw.
        if (barRects == null)
            return;
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Horizontal bars use their own transform; layer 1 and every other layer share the
        // vertical one.
        if (config.getLayer() == 2) {
            drawHorizontalDecorations(canvas);
        } else if (config.getLayer() == 1) {
            drawVerticalDecorations(canvas);
        } else {
            drawVerticalDecorations(canvas);
        }
        drawLabels(canvas);
    }

    /**
     * Mirrors the canvas around baseOffset so rect coordinates read upward from the origin, then
     * draws each decoration and marker in a local box the size of its bar.
     */
    private void drawVerticalDecorations(Canvas canvas) {
        // bars start at the axis origin and grow up or down
        canvas.save();
        canvas.translate(0, baseOffset);
        canvas.scale(1f, -1f);
        int n = barRects.length;
        for (int i = 0; i < n; i++) {
            // Each bar has its own save/restore, so its translation does not carry over to the
            // next bar.
            canvas.save();
            RectF area = barRects[i];
            canvas.translate(area.left,
                    area.top);
            Canvas2 c2 = (Canvas2) canvas;
            DocElement icon = (DocElement) decorations.get(i);
            if (icon != null) {
                // Images get the flipped flag set because the canvas is mirrored, and their crop
                // top becomes the share of plot height the bar leaves unfilled: a 50 pt bar in a
                // 200 pt plot gives 0.75.
                if (icon instanceof ImageElement) {
                    ((ImageElement) icon).flipped = true;
                    if (((ImageElement) icon).cropRect != null) {
                        ((ImageElement) icon).cropRect.left = 0f;
                        ((ImageElement) icon).cropRect.right = 0f;
                        ((ImageElement) icon).cropRect.bottom = 0f;
                        ((ImageElement) icon).cropRect.top = 1f
                                - (area.height() / bounds.height());
                    }
                }
                if (decorations.get(i) != null) {
                    ((DocElement) decorations.get(i)).drawRect(c2,
                            new RectF(0f, 0f,
                                    area.width(),
                                    area.height()));
                }
                // This check sits inside the decoration branch, so a marker is only drawn for a
                // bar whose decoration is non-null.
                if (markers.get(i) != null) {
                    ((Renderer) markers.get(i)).drawRect(c2,
                            new RectF(0f, 0f,
                                    area.width(),
                                    area.height()));
                }
            }
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Runs the same pass as drawVerticalDecorations with the origin at (baseOffset,
     * bounds.bottom), so rect x runs from the value origin and rect y runs up from the plot
     * bottom.
     */
    private void drawHorizontalDecorations(Canvas canvas) {
        canvas.save();
        canvas.translate(baseOffset, bounds.bottom);
        canvas.scale(1, -1);
        int n = barRects.length;
        for (int i = 0; i < n; i++) {
            canvas.save();
            RectF area = barRects[i];
            canvas.translate(area.left,
                    area.top);
            Canvas2 c2 = (Canvas2) canvas;
            DocElement icon = (DocElement) decorations.get(i);
            if (icon != null) {
                if (icon instanceof ImageElement) {
                    ((ImageElement) icon).flipped = true;
                    if (((ImageElement) icon).cropRect != null) {
                        ((ImageElement) icon).cropRect.left = 0f;
                        ((ImageElement) icon).cropRect.right = 0f;
                        ((ImageElement) icon).cropRect.bottom = 0f;
                        ((ImageElement) icon).cropRect.top = 1f
                                - (area.height() / bounds.height());
                    }
                }
                if (decorations.get(i) != null) {
                    ((DocElement) decorations.get(i)).drawRect(c2,
                            new RectF(0, 0, area.width(),
                                    area.height()));
                }
                if (markers.get(i) != null) {
                    ((Renderer) markers.get(i)).drawRect(c2,
                            new RectF(0, 0, area.width(),
                                    area.height()));
                }
            }
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Draws the labels in the mirrored space their positions were computed in; layer 1 uses the
     * vertical origin and every other layer uses the horizontal one.
     */
    private void drawLabels(Canvas canvas) {
        if (labels == null)
            return;
        canvas.save();
        if (config.getLayer() == 1) {
            canvas.translate(0, baseOffset);
            // then flip
            canvas.scale(1f, -1f);
        } else {
            canvas.translate(baseOffset, bounds.bottom);
            canvas.scale(1f, -1f);
        }
        int size = labels.size();
        for (int i = 0; i < size; i++) {
            ChartLabel cl = (ChartLabel) labels.get(i);
            canvas.save();
            // The canvas moves to the label's corner before the local flip, so the StaticLayout
            // hangs down on screen from that point.
            canvas.translate(cl.getX(), cl.getY());
            // flip back so the text is upright
            canvas.scale(1f, -1f);
            StaticLayout s = cl.getLayout();
            s.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Only the side-by-side layouts read these values, and they must be set before layout() to
     * take effect.
     */
    public final void setBarMetrics(float width, float overlap) {
        barOverlap = overlap;
        barWidth = width;
    }
}
