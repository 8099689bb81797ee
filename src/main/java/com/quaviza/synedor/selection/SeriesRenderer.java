/*
 * Draws and hit-tests eight resize handles around a selection rectangle, and turns a series of
 * data points into 3D area solids that it adds to a Scene3D. The static half centres a handle
 * bitmap on each edge midpoint and corner of the rectangle. hitTest checks the same eight spots in
 * the same order and returns the first one whose enlarged bounds contain the point. The instance
 * half is fed through setLayout, setPainter, setShapeStyle and the add*Value methods; buildSeries
 * then fills parallel top and bottom outline lists in scene coordinates and joins neighbouring
 * pairs into four-cornered solids. The outline lists are never cleared, so each buildSeries call
 * appends to earlier points.
 */
package com.quaviza.synedor.selection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Polygon3D;
import com.quaviza.geometry.Scene3D;
import com.quaviza.geometry.solid.CustomShape;
import com.quaviza.chart.data.ChartMath;
import com.quaviza.synedor.ScaleHandles;
import com.quaviza.model.DataPoint;
import com.quaviza.drawing3.Color2;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeriesRenderer {

    /**
     * Does nothing if the canvas, rectangle or handle set is null. The four edge handles are drawn
     * first and the corners last, so where handles overlap on a very small rectangle, a corner
     * bitmap covers an edge bitmap.
     */
    public static void drawHandles(Canvas g2, RectF rect, ScaleHandles handles) {
        if (g2 == null || rect == null || handles == null)
            return;

        // The midpoints and corners come from the same helpers hitTest uses, so drawn positions
        // and hit areas stay in step.
        PointF pt1 = SeriesRenderer.leftMidpoint(rect);
        SeriesRenderer.drawHandle(g2, pt1, handles.getXScaleBitmap());

        pt1 = SeriesRenderer.rightMidpoint(rect);
        SeriesRenderer.drawHandle(g2, pt1, handles.getXScaleBitmapAlt());

        pt1 = SeriesRenderer.topMidpoint(rect);
        SeriesRenderer.drawHandle(g2, pt1, handles.getYScaleBitmap());

        pt1 = SeriesRenderer.bottomMidpoint(rect);
        SeriesRenderer.drawHandle(g2, pt1, handles.getYScaleBitmapAlt());

        pt1 = SeriesRenderer.topLeftCorner(rect);
        SeriesRenderer.drawHandle(g2, pt1, handles.getCornerScaleBitmap());

        pt1 = SeriesRenderer.bottomLeftCorner(rect);
        SeriesRenderer.drawHandle(g2, pt1, handles.getCornerScaleBitmapAlt());

        pt1 = SeriesRenderer.topRightCorner(rect);
        SeriesRenderer.drawHandle(g2, pt1, handles.getCornerScaleBitmapC());

        pt1 = SeriesRenderer.bottomRightCorner(rect);
        SeriesRenderer.drawHandle(g2, pt1, handles.getCornerScaleBitmapD());
    }

    /**
     * How far past the previous point, over a step of the given length, a line from prevH to currH
     * crosses zero; 0 when both are zero.
     */
    private static double zeroCrossing(double step, float prevH, float currH) {
        // Example: step 0.25, prevH 3 and currH -1 give span 4, so the result is 0.25 * 3/4 =
        // 0.1875 past the previous point.
        float span = Math.abs(prevH) + Math.abs(currH);
        // A span of zero only happens when both heights are zero; the guard avoids 0/0 and puts
        // the crossing at the previous point.
        return span == 0.0f ? 0.0 : step * (Math.abs(prevH) / span);
    }

    /**
     * Centres the bitmap on the point by shifting it up and left by half its size. Unlike
     * containsHandle, it does not check img for null.
     */
    private static void drawHandle(Canvas g2, PointF center, Bitmap img) {
        int w, h;
        float x, y;
        w = img.getWidth();
        h = img.getHeight();
        // Halving by shift rounds down, so a 7-pixel-wide bitmap is shifted by 3 and covers
        // center.x-3 to center.x+4; containsHandle uses the same rounding.
        x = center.x - (w >> 1);
        y = center.y - (h >> 1);
        // A null Paint draws the bitmap with default settings.
        g2.drawBitmap(img, x, y, null);
    }

    /**
     * Returns None for any null argument. The edge handles are tested before the corners and the
     * first match wins, so a point inside both an enlarged edge area and a corner area reports the
     * edge.
     */
    public static HandleDirection hitTest(PointF point, RectF rect,
                                          ScaleHandles handles, float threshold) {
        if (point == null || rect == null || handles == null)
            return HandleDirection.None;

        // The extra margin that each handle's hit box grows by comes from the handle set and
        // depends on threshold; the same size is used for all eight handles.
        float size = handles.getAvailableWidth(threshold);
        PointF p = SeriesRenderer.leftMidpoint(rect);
        if (SeriesRenderer.containsHandle(point, handles.getXScaleBitmap(), p,
                size, HandleDirection.Left))
            return HandleDirection.Left;

        p = SeriesRenderer.rightMidpoint(rect);
        if (SeriesRenderer.containsHandle(point, handles.getXScaleBitmapAlt(),
                p, size, HandleDirection.Right))
            return HandleDirection.Right;

        p = SeriesRenderer.topMidpoint(rect);
        if (SeriesRenderer.containsHandle(point, handles.getYScaleBitmap(), p,
                size, HandleDirection.Top))
            return HandleDirection.Top;

        p = SeriesRenderer.bottomMidpoint(rect);
        if (SeriesRenderer.containsHandle(point, handles.getYScaleBitmapAlt(),
                p, size, HandleDirection.Bottom))
            return HandleDirection.Bottom;

        p = SeriesRenderer.topLeftCorner(rect);
        if (SeriesRenderer.containsHandle(point,
                handles.getCornerScaleBitmap(), p, size, HandleDirection.LeftTop))
            return HandleDirection.LeftTop;

        p = SeriesRenderer.bottomLeftCorner(rect);
        if (SeriesRenderer.containsHandle(point,
                handles.getCornerScaleBitmapAlt(), p, size, HandleDirection.LeftBottom))
            return HandleDirection.LeftBottom;

        p = SeriesRenderer.topRightCorner(rect);
        if (SeriesRenderer.containsHandle(point,
                handles.getCornerScaleBitmapC(), p, size, HandleDirection.RightTop))
            return HandleDirection.RightTop;

        p = SeriesRenderer.bottomRightCorner(rect);
        if (SeriesRenderer.containsHandle(point, handles.getCornerScaleBitmapD(),
                p, size, HandleDirection.RightBottom))
            return HandleDirection.RightBottom;
        // Reached when no enlarged handle box contains the point.
        return HandleDirection.None;
    }

    /**
     * Builds the bitmap's box at exactly the place drawHandle draws it, grows it with expandRect,
     * then tests the point. A null bitmap makes that handle impossible to hit.
     */
    private static boolean containsHandle(PointF p, Bitmap bmp, PointF center,
                                          float size, HandleDirection direction) {
        if (p == null || bmp == null || center == null)
            return false;
        int w, h;
        w = bmp.getWidth();
        h = bmp.getHeight();
        RectF handleRect = new RectF();
        handleRect.left = center.x - (w >> 1);
        handleRect.top = center.y - (h >> 1);
        handleRect.right = handleRect.left + w;
        handleRect.bottom = handleRect.top + h;
        SeriesRenderer.expandRect(direction, size, handleRect);
        return handleRect.contains(p.x, p.y);
    }

    /**
     * Grows the box by size on every side except the one that points away from the selection
     * rectangle. Corner handles grow only on their two inward sides. Example: a Left handle 10
     * wide at x=100 spans 95..105; with size 6 it becomes 95..111 and 6 taller above and below.
     */
    private static void expandRect(HandleDirection direction, float size,
                                   RectF rect) {
        switch (direction) {
            case Left:
                rect.right += size;
                rect.top -= size;
                rect.bottom += size;
                break;
            case Right:
                rect.left -= size;
                rect.top -= size;
                rect.bottom += size;
                break;
            case Top:
                rect.left -= size;
                rect.right += size;
                rect.bottom += size;
                break;
            case Bottom:
                rect.left -= size;
                rect.right += size;
                rect.top -= size;
                break;
            // Corner cases leave both outward sides in place, so the hit area reaches only toward
            // the rectangle.
            case LeftTop:
                rect.right += size;
                rect.bottom += size;
                break;
            case LeftBottom:
                rect.right += size;
                rect.top -= size;
                break;
            case RightTop:
                rect.left -= size;
                rect.bottom += size;
                break;
            case RightBottom:
                rect.left -= size;
                rect.top -= size;
                break;
        }
    }

    /**
     * Each position helper returns null for a null rectangle. The public callers reject a null
     * rectangle first, so a null never reaches drawHandle or containsHandle from here.
     */
    private static PointF leftMidpoint(RectF rect) {
        if (rect == null)
            return null;
        float x, y;
        x = rect.left;
        y = rect.top + rect.height() / 2.0f;
        return new PointF(x, y);
    }

    private static PointF rightMidpoint(RectF rect) {
        if (rect == null)
            return null;
        float x, y;
        x = rect.right;
        y = rect.top + rect.height() / 2.0f;
        return new PointF(x, y);
    }

    private static PointF topMidpoint(RectF rect) {
        if (rect == null)
            return null;
        float x, y;
        x = rect.left + rect.width() / 2.0f;
        y = rect.top;
        return new PointF(x, y);
    }

    private static PointF bottomMidpoint(RectF rect) {
        if (rect == null)
            return null;
        float x, y;
        x = rect.left + rect.width() / 2.0f;
        y = rect.bottom;
        return new PointF(x, y);
    }

    private static PointF topLeftCorner(RectF rect) {
        if (rect == null)
            return null;
        float x, y;
        x = rect.left;
        y = rect.top;
        return new PointF(x, y);
    }

    private static PointF bottomLeftCorner(RectF rect) {
        if (rect == null)
            return null;
        float x, y;
        x = rect.left;
        y = rect.bottom;
        return new PointF(x, y);
    }

    private static PointF topRightCorner(RectF rect) {
        if (rect == null)
            return null;
        float x, y;
        x = rect.right;
        y = rect.top;
        return new PointF(x, y);
    }

    private static PointF bottomRightCorner(RectF rect) {
        if (rect == null)
            return null;
        float x, y;
        x = rect.right;
        y = rect.bottom;
        return new PointF(x, y);
    }

    /**
     * The series model; it supplies the style code that picks the build path in buildSeries, the
     * scale, the cell count and the font used for markers.
     */
    private final com.quaviza.chart.data.Series config;

    /**
     * Depth budget along x set by setLayout; buildSeries divides it by spacing + 1 to get each
     * slab's thickness.
     */
    private double extent;
    /**
     * Total y span shared by all points; setLayout fixes it at 1.0, so y runs from 0 to 1.
     */
    private double scaleY;
    /**
     * z height that the full grid range maps onto; fixed at 1.0 by setLayout.
     */
    private double scaleZ;
    /**
     * Provides the grid min and max that every value is normalised against.
     */
    private final com.quaviza.chart.data.GridScale axis;
    /**
     * Values index-aligned with primaryValues; styles 3 and 4 read entry i for every primary entry
     * i, so this list must be at least as long.
     */
    private ArrayList secondaryValues;
    private ArrayList primaryValues;
    private Renderer target;
    private final double spacing;
    private final int cellCount;
    /**
     * Upper outline in scene coordinates; it always grows in step with bottomPoints, so index i in
     * both describes the same x/y position.
     */
    private List topPoints;
    private List bottomPoints;
    /**
     * One target per face slot of a CustomShape; drawConnectors adds face j to entry j. It holds
     * nothing until setPainter runs.
     */
    private List entries;
    /**
     * Fill whose colour resolveColor applies to every solid; anything that is not a ColorFill
     * falls back to a fixed colour.
     */
    private DocElement shapeStyle;
    private Scene3D painter;
    /**
     * Filled only by the zero-based style: one point on the far face of the slab for each non-NaN
     * primary value.
     */
    private List markerPoints;
    private Point3D origin;

    /**
     * Reads the scale and cell count from the model once, here, and starts all lists empty.
     */
    public SeriesRenderer(com.quaviza.chart.data.GridScale axis,
                          com.quaviza.chart.data.Series model) {
        this.axis = axis;
        this.config = model;
        this.entries = new ArrayList();
        this.primaryValues = new ArrayList();
        this.secondaryValues = new ArrayList();
        this.spacing = model.getScale();
        this.cellCount = model.getCellCount();
        this.topPoints = new ArrayList();
        this.bottomPoints = new ArrayList();
        this.markerPoints = new ArrayList();
    }

    /**
     * Must run before buildSeries, which reads origin for every point. Only location and size1 are
     * stored; the y and z scales are reset to 1.0 on each call.
     */
    public void setLayout(Point3D location, double size1, double unused0,
                          double unused1) {
        this.origin = location;
        this.extent = size1;
        // fixed scaling factors
        this.scaleY = 1.0;
        this.scaleZ = 1.0;
    }

    /**
     * Chooses a path by style code: 4 fills between secondary and primary using the sign of their
     * difference, 3 fills between them using the sign of the primary alone, and any other code
     * fills between the zero line and the primary and adds markers. Each path turns one value per
     * index into top/bottom outline points and then builds the solids.
     */
    public void buildSeries() {
        // Returns without adding anything unless there is at least one primary value and at least
        // two secondary values. This holds for every style, including the one that never reads
        // secondary values.
        if (primaryValues.size() == 0 || secondaryValues.size() <= 1)
            return;
        int ViewType = config.getStyle();
        int i = 0;
        if (ViewType == 4) {
            // Area between the secondary and the primary values
            double box3DHeight = scaleZ * 1.0;
            // dblMin holds gridMax minus gridMin, the span that every value is normalised by.
            double dblMin = axis.getGridMax() - axis.getGridMin();
            // Spreads the points evenly over scaleY: with 5 values each step is 0.25, so point i
            // sits at y = 0.25 * i.
            double oneSeriesWidth = scaleY / (primaryValues.size() - 1);
            // Example: extent 3 and spacing 2 give a slab depth of 1.
            double seriesDepth = extent / (spacing + 1.0);
            double offset = box3DHeight;
            while (i < primaryValues.size()) {
                DataPoint point1 = (DataPoint) primaryValues.get(i);
                float yValue = point1.value;
                if (Float.isNaN(yValue)) {
                    i++;
                    continue;
                }
                // Maps the secondary value to z: with grid 0..10, origin.z 0 and value 2, the
                // result is 0.2.
                double cellStartY = origin.z
                        + (((DataPoint) secondaryValues.get(i)).value - axis
                        .getGridMin()) / dblMin * offset;
                // Same mapping for the primary value: 7 on a 0..10 grid gives origin.z + 0.7.
                double cellOffset = origin.z
                        + (yValue - axis.getGridMin()) / dblMin
                        * offset;
                // Every point of the series shares this x; with depth 1 and spacing 2 it is
                // origin.x + 1.
                double oneSeriesStartX = origin.x + seriesDepth * 0.5
                        * spacing;
                // the first point
                if (i == 0) {
                    // The first point picks top and bottom from the sign of absoluteValue, while
                    // later points use the sign of primary minus secondary.
                    if (point1.absoluteValue >= 0.0f) {
                        topPoints
                                .add(new Point3D(oneSeriesStartX,
                                        i * oneSeriesWidth, cellOffset));
                        bottomPoints.add(new Point3D(oneSeriesStartX, i
                                * oneSeriesWidth, cellStartY));
                    } else {
                        topPoints
                                .add(new Point3D(oneSeriesStartX,
                                        i * oneSeriesWidth, cellStartY));
                        bottomPoints.add(new Point3D(oneSeriesStartX, i
                                * oneSeriesWidth, cellOffset));
                    }
                } else {
                    float currH = ((DataPoint) primaryValues.get(i)).value;
                    float prevH = ((DataPoint) primaryValues.get(i - 1)).value;
                    float currS = ((DataPoint) secondaryValues.get(i)).value;
                    float prevS = ((DataPoint) secondaryValues.get(i - 1)).value;
                    // Skips the point if either end of the step has a NaN in either series.
                    // Nothing is added to either outline, so the two lists stay the same length.
                    if (Float.isNaN(currH) || Float.isNaN(prevH)
                            || Float.isNaN(currS) || Float.isNaN(prevS)) {
                        i++;
                        continue;
                    }
                    // From here on, currH and prevH hold primary minus secondary, so the sign
                    // tests and the crossing use the gap between the two lines.
                    currH -= currS;
                    prevH -= prevS;
                    // The product is strictly positive only when both gaps have the same non-zero
                    // sign. A zero gap at either end goes to the crossing branch.
                    if (currH * prevH > 0.0f) {
                        if (currH >= 0.0f) {
                            topPoints
                                    .add(new Point3D(oneSeriesStartX,
                                            i * oneSeriesWidth, cellOffset));
                            bottomPoints.add(new Point3D(oneSeriesStartX,
                                    i * oneSeriesWidth, cellStartY));
                        } else {
                            topPoints
                                    .add(new Point3D(oneSeriesStartX,
                                            i * oneSeriesWidth, cellStartY));
                            bottomPoints.add(new Point3D(oneSeriesStartX,
                                    i * oneSeriesWidth, cellOffset));
                        }
                    } else {
                        // The crossing lies this far past the previous y. For example, gaps of 3
                        // then -1 over a step of 0.25 put it 0.1875 past point i-1.
                        double prevG = zeroCrossing(oneSeriesWidth, prevH, currH);
                        if (currH >= 0.0f) {
                            // Adds a crossing vertex whose top and bottom are identical, at the
                            // current point's secondary z. drawConnectors sees the zero height
                            // there and gives that end no bottom corner.
                            topPoints.add(new Point3D(oneSeriesStartX,
                                    (i - 1) * oneSeriesWidth + prevG, cellStartY));
                            bottomPoints.add(new Point3D(oneSeriesStartX,
                                    (i - 1) * oneSeriesWidth + prevG, cellStartY));
                            topPoints
                                    .add(new Point3D(oneSeriesStartX,
                                            i * oneSeriesWidth, cellOffset));
                            bottomPoints.add(new Point3D(oneSeriesStartX, i
                                    * oneSeriesWidth, cellStartY));
                        } else {
                            topPoints
                                    .add(new Point3D(oneSeriesStartX,
                                            (i - 1) * oneSeriesWidth + prevG, cellStartY));
                            bottomPoints.add(new Point3D(oneSeriesStartX,
                                    (i - 1) * oneSeriesWidth + prevG, cellStartY));
                            topPoints
                                    .add(new Point3D(oneSeriesStartX,
                                            i * oneSeriesWidth, cellStartY));
                            bottomPoints.add(new Point3D(oneSeriesStartX, i
                                    * oneSeriesWidth, cellOffset));
                        }
                    }
                }
                i++;
            }

            // Uses the slab depth as the thickness of every connector solid.
            this.drawConnectors(seriesDepth);
        } else {
            if (config.getStyle() == 3) {
                // Area between the secondary and the primary values, split where the primary values change sign
                double box3DHeight = scaleZ * 1.0;
                double dblMin = axis.getGridMax() - axis.getGridMin();
                double oneSeriesWidth = scaleY / (primaryValues.size() - 1);
                double seriesDepth = extent / (spacing + 1.0);
                double startZOffset = box3DHeight
                        * ((0 - axis.getGridMin()) / dblMin);
                double offset = box3DHeight;
                while (i < primaryValues.size()) {
                    DataPoint firstPoint = (DataPoint) primaryValues.get(i);
                    // h is the primary value itself, not a gap, so this style splits where the
                    // primary changes sign.
                    float h = firstPoint.value;
                    if (Float.isNaN(h)) {
                        i++;
                        continue;
                    }
                    // z of the secondary value for this index; it is the lower edge, and also the
                    // z used for crossing vertices.
                    double curLineStartZOffset = origin.z
                            + (((DataPoint) secondaryValues.get(i)).value - axis
                            .getGridMin()) / dblMin * offset;
                    // z of the primary value, mapped the same way: (value - gridMin) / span *
                    // offset + origin.z.
                    double curLineEndZOffset = origin.z
                            + (((DataPoint) primaryValues.get(i)).value - axis
                            .getGridMin()) / dblMin
                            * offset;
                    double seriesStartX = origin.x + seriesDepth * 0.5
                            * spacing;
                    if (i == 0) {
                        if (h >= 0.0f) {
                            topPoints
                                    .add(new Point3D(seriesStartX, i
                                            * oneSeriesWidth, curLineEndZOffset));
                            bottomPoints.add(new Point3D(seriesStartX, i
                                    * oneSeriesWidth, curLineStartZOffset));
                        } else {
                            topPoints
                                    .add(new Point3D(seriesStartX, i
                                            * oneSeriesWidth, curLineStartZOffset));
                            bottomPoints.add(new Point3D(seriesStartX, i
                                    * oneSeriesWidth, curLineEndZOffset));
                        }
                    } else {
                        float currH = ((DataPoint) primaryValues.get(i)).value;
                        float prevH = ((DataPoint) primaryValues.get(i - 1)).value;
                        if (Float.isNaN(currH) || Float.isNaN(prevH)) {
                            i++;
                            continue;
                        }
                        double curLineG;
                        // Unlike style 4, the sign test compares the raw primary values, so the
                        // secondary series only sets the z of the second edge.
                        if (currH * prevH > 0.0f) {
                            if (h >= 0.0f) {
                                topPoints
                                        .add(new Point3D(seriesStartX, i
                                                * oneSeriesWidth, curLineEndZOffset));
                                bottomPoints.add(new Point3D(seriesStartX, i
                                        * oneSeriesWidth, curLineStartZOffset));
                            } else {
                                topPoints
                                        .add(new Point3D(seriesStartX, i
                                                * oneSeriesWidth, curLineStartZOffset));
                                bottomPoints.add(new Point3D(seriesStartX, i
                                        * oneSeriesWidth, curLineEndZOffset));
                            }
                        } else {
                            // The crossing fraction comes from the primary values alone, for
                            // example prev 2 and curr -2 put it halfway along the step.
                            curLineG = zeroCrossing(oneSeriesWidth, prevH, currH);
                            if (h >= 0.0f) {
                                topPoints
                                        .add(new Point3D(seriesStartX, (i - 1)
                                                * oneSeriesWidth + curLineG,
                                                curLineStartZOffset));
                                bottomPoints.add(new Point3D(seriesStartX, (i - 1)
                                        * oneSeriesWidth + curLineG,
                                        curLineStartZOffset));
                                topPoints
                                        .add(new Point3D(seriesStartX, i
                                                * oneSeriesWidth, curLineEndZOffset));
                                bottomPoints.add(new Point3D(seriesStartX, i
                                        * oneSeriesWidth, curLineStartZOffset));
                            } else {
                                topPoints
                                        .add(new Point3D(seriesStartX, (i - 1)
                                                * oneSeriesWidth + curLineG,
                                                curLineStartZOffset));
                                bottomPoints.add(new Point3D(seriesStartX, (i - 1)
                                        * oneSeriesWidth + curLineG,
                                        curLineStartZOffset));
                                topPoints
                                        .add(new Point3D(seriesStartX, i
                                                * oneSeriesWidth, curLineStartZOffset));
                                bottomPoints.add(new Point3D(seriesStartX, i
                                        * oneSeriesWidth, curLineEndZOffset));
                            }
                        }
                    }
                    i++;
                }
                this.drawConnectors(seriesDepth);
            } else {
                // Area between zero and the primary values, with markers
                double box3DHeight = scaleZ * 1.0;
                double dblMin = axis.getGridMax() - axis.getGridMin();
                double oneSeriesWidth = scaleY / (primaryValues.size() - 1);
                double seriesDepth = extent / (spacing + 1.0);
                // z of the value zero: with a grid of -5..5 and origin.z 0, the baseline sits at
                // 0.5. drawMarkers also uses it as the lower end of each marker.
                double startZOffset = box3DHeight
                        * ((0 - axis.getGridMin()) / dblMin) + origin.z;
                double offset = box3DHeight;
                while (i < primaryValues.size()) {
                    DataPoint firstPoint = (DataPoint) primaryValues.get(i);
                    float h = firstPoint.value;
                    if (Float.isNaN(h)) {
                        i++;
                        continue;
                    }
                    // z of the primary value; with the same -5..5 grid, a value of 3 gives 0.8.
                    double curLineZOffset = origin.z
                            + (((DataPoint) primaryValues.get(i)).value - axis
                            .getGridMin()) / dblMin * offset;
                    double seriesStartX = origin.x + seriesDepth * 0.5
                            * spacing;
                    // The marker goes on the far face (x + seriesDepth). It is added before the
                    // check on the previous value, so a point that follows a NaN still gets a
                    // marker even though it gets no outline points.
                    markerPoints.add(new Point3D(seriesStartX + seriesDepth, i
                            * oneSeriesWidth, curLineZOffset));
                    if (i == 0) {
                        if (h >= 0.0f) {
                            topPoints
                                    .add(new Point3D(seriesStartX, i
                                            * oneSeriesWidth, curLineZOffset));
                            bottomPoints.add(new Point3D(seriesStartX, i
                                    * oneSeriesWidth, startZOffset));
                        } else {
                            topPoints
                                    .add(new Point3D(seriesStartX, i
                                            * oneSeriesWidth, startZOffset));
                            bottomPoints.add(new Point3D(seriesStartX, i
                                    * oneSeriesWidth, curLineZOffset));
                        }
                    } else {
                        float currH = ((DataPoint) primaryValues.get(i)).value;
                        float prevH = ((DataPoint) primaryValues.get(i - 1)).value;
                        if (Float.isNaN(currH) || Float.isNaN(prevH)) {
                            i++;
                            continue;
                        }
                        double curLineG;
                        // Same-sign neighbours produce a plain quad between the value and the
                        // baseline. A zero or sign change inserts a degenerate vertex on the
                        // baseline first.
                        if (currH * prevH > 0.0f) {
                            if (h >= 0.0f) {
                                topPoints
                                        .add(new Point3D(seriesStartX, i
                                                * oneSeriesWidth, curLineZOffset));
                                bottomPoints.add(new Point3D(seriesStartX, i
                                        * oneSeriesWidth, startZOffset));
                            } else {
                                topPoints
                                        .add(new Point3D(seriesStartX, i
                                                * oneSeriesWidth, startZOffset));
                                bottomPoints.add(new Point3D(seriesStartX, i
                                        * oneSeriesWidth, curLineZOffset));
                            }
                        } else {
                            curLineG = zeroCrossing(oneSeriesWidth, prevH, currH);
                            if (h >= 0.0f) {
                                topPoints
                                        .add(new Point3D(seriesStartX, (i - 1)
                                                * oneSeriesWidth + curLineG,
                                                startZOffset));
                                bottomPoints.add(new Point3D(seriesStartX,
                                        (i - 1) * oneSeriesWidth + curLineG,
                                        startZOffset));
                                topPoints
                                        .add(new Point3D(seriesStartX, i
                                                * oneSeriesWidth, curLineZOffset));
                                bottomPoints.add(new Point3D(seriesStartX, i
                                        * oneSeriesWidth, startZOffset));
                            } else {
                                topPoints
                                        .add(new Point3D(seriesStartX, (i - 1)
                                                * oneSeriesWidth + curLineG,
                                                startZOffset));
                                bottomPoints.add(new Point3D(seriesStartX,
                                        (i - 1) * oneSeriesWidth + curLineG,
                                        startZOffset));
                                topPoints
                                        .add(new Point3D(seriesStartX, i
                                                * oneSeriesWidth, startZOffset));
                                bottomPoints.add(new Point3D(seriesStartX, i
                                        * oneSeriesWidth, curLineZOffset));
                            }
                        }
                    }
                    i++;
                }
                // Solids for this style go through painter.addSolid rather than per-face entries,
                // so setPainter must have been called.
                drawSegments(seriesDepth);
                drawMarkers(startZOffset);
            }
        }
    }

    /**
     * Joins each consecutive pair of outline positions into a CustomShape of the given depth. Its
     * faces are handed to entries one by one, so nothing is drawn before setPainter.
     */
    private void drawConnectors(double oneBarWidth) {

        for (int i = 1; i < topPoints.size(); i++) {
            CustomShape cs;
            // an end whose bottom and top coincide has no bottom corner
            if (ChartMath.isZero(((Point3D) bottomPoints.get(i - 1)).z
                    - ((Point3D) topPoints.get(i - 1)).z)) {
                cs = new CustomShape(null,
                        (Point3D) bottomPoints.get(i),
                        (Point3D) topPoints.get(i),
                        (Point3D) topPoints.get(i - 1), oneBarWidth);
            } else if (ChartMath.isZero(((Point3D) bottomPoints.get(i))
                    .z
                    - ((Point3D) topPoints.get(i)).z)) {
                cs = new CustomShape(
                        (Point3D) bottomPoints.get(i - 1),
                        null,
                        (Point3D) topPoints.get(i),
                        (Point3D) topPoints.get(i - 1), oneBarWidth);
            } else {
                cs = new CustomShape(
                        (Point3D) bottomPoints.get(i - 1),
                        (Point3D) bottomPoints.get(i),
                        (Point3D) topPoints.get(i),
                        (Point3D) topPoints.get(i - 1), oneBarWidth);
            }
            // The colour is resolved again for every segment from the current shapeStyle.
            Color2 c2 = resolveColor(shapeStyle);
            // Face j goes to entries[j], so the shape's polygon array must have at least
            // entries.size() slots. Null faces, such as those a missing corner leaves, are
            // skipped.
            for (int j = 0; j < entries.size(); j++) {
                if (cs.getPolygons()[j] == null)
                    continue;
                Scene3D r = (Scene3D) entries.get(j);
                r.addPolygon(cs.getPolygons()[j], c2);
            }
        }
    }

    /**
     * Draws one flat upright strip per marker point, reaching from the point down or up to
     * nearestNegZValue. Its width in y is the inverse of the painter's y factor.
     */
    private void drawMarkers(double nearestNegZValue) {

        // Markers are drawn only when the series style is visible, in its colour.
        com.quaviza.drawing3.Renderer g = config
                .getFont();
        // No markers are drawn when the series has no font renderer or when that renderer's fill
        // has shadowEnabled set.
        if (g == null || g.fill.shadowEnabled)
            return;

        // All markers share the colour of the paint the font renderer creates.
        com.quaviza.drawing3.Color2 c = Color2.of(g.createPaint().getColor());

        for (Point3D pt : (List<Point3D>) markerPoints) {
            // The corners run from the point to the baseline, then across by 1/getYFactor in y,
            // and back up, giving a quad in the plane x = pt.x.
            Polygon3D poly = new Polygon3D(new Point3D[]{
                    pt,
                    new Point3D(pt.x, pt.y, nearestNegZValue),
                    new Point3D(pt.x, pt.y, nearestNegZValue).translate(0,
                            1.0 / painter.getYFactor(), 0),
                    pt.translate(0, 1.0 / painter.getYFactor(), 0)});
            this.painter.addPolygon(poly, c);
        }

    }

    /**
     * Uses the same corner rules as drawConnectors but adds each whole solid straight to painter,
     * which must not be null here.
     */
    private void drawSegments(double oneBarWidth) {

        for (int i = 1; i < topPoints.size(); i++) {
            // an end whose bottom and top coincide has no bottom corner
            if (ChartMath.isZero(((Point3D) bottomPoints.get(i - 1)).z
                    - ((Point3D) topPoints.get(i - 1)).z)) {
                painter.addSolid(
                        new CustomShape(null,
                                (Point3D) bottomPoints
                                        .get(i),
                                (Point3D) topPoints.get(i),
                                (Point3D) topPoints.get(i - 1),
                                oneBarWidth), resolveColor(shapeStyle));
            } else if (ChartMath.isZero(((Point3D) bottomPoints.get(i))
                    .z
                    - ((Point3D) topPoints.get(i)).z)) {
                painter.addSolid(
                        new CustomShape(
                                (Point3D) bottomPoints.get(i - 1),
                                null, (Point3D) topPoints.get(i),
                                (Point3D) topPoints.get(i - 1),
                                oneBarWidth), resolveColor(shapeStyle));
            } else {
                painter.addSolid(
                        new CustomShape(
                                (Point3D) bottomPoints.get(i - 1),
                                (Point3D) bottomPoints.get(i),
                                (Point3D) topPoints.get(i),
                                (Point3D) topPoints.get(i - 1),
                                oneBarWidth), resolveColor(shapeStyle));
            }
        }

    }

    /**
     * Returns the fill's colour for a ColorFill. Any other element, including null because
     * instanceof fails on null, gets the fixed fallback colour below.
     */
    private static Color2 resolveColor(DocElement svd) {
        if (svd instanceof ColorFill) {
            ColorFill solidFill = (ColorFill) svd;
            return Color2.of(solidFill.getColor());
        }
        // The fallback is built from the three constants given; it is used whenever shapeStyle is
        // not a ColorFill.
        return new Color2(255.0, 255.0, 0.0);
    }

    /**
     * Sets the scene for drawSegments and drawMarkers, and replaces entries with a fixed list that
     * holds this painter six times. That list cannot be resized.
     */
    public void setPainter(Scene3D painter) {
        this.painter = painter;
        // drawConnectors hands each of a solid's six face slots to the painter.
        this.entries = Collections.nCopies(6, painter);
    }

    /**
     * Values are stored in call order, and that order is the y index. It must match the order of
     * addSecondaryValue calls for styles 3 and 4.
     */
    public void addPrimaryValue(DataPoint point) {
        if (primaryValues == null)
            primaryValues = new ArrayList();
        primaryValues.add(point);
    }

    /**
     * Index i here pairs with primary value i; buildSeries needs at least two of these before it
     * draws anything.
     */
    public void addSecondaryValue(DataPoint point) {
        if (secondaryValues == null)
            secondaryValues = new ArrayList();
        secondaryValues.add(point);
    }

    /**
     * Read through resolveColor each time a segment is built, so it should be set before
     * buildSeries.
     */
    public void setShapeStyle(DocElement svd) {
        this.shapeStyle = svd;
    }

    /**
     * Stores the renderer in target; the build and draw methods shown work through painter and
     * entries.
     */
    public void setTarget(Renderer renderer) {
        this.target = renderer;
    }

}
