/*
 * Keeps a list of line segments for each page index and draws them as a single path through the
 * renderer. addLine inserts a segment and re-sorts the list, and cutLine removes a span by
 * trimming or splitting the segments that contain it. drawLines maps each segment's offsets onto
 * the area between two corner points, and the second corner caps them.
 */
package com.quaviza.synedor.layout2;

import android.graphics.Path;
import android.graphics.PointF;
import android.util.SparseArray;

import com.quaviza.render.Canvas2;
import com.quaviza.drawing3.Renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class LineDrawer {
    private Renderer renderer = null;
    /**
     * Maps a page index to a List of LineSegment; a page has no entry until its first addLine.
     */
    private SparseArray linesByPage = new SparseArray();

    public LineDrawer(Renderer renderer2) {
        this.renderer = renderer2;
    }

    public final void addLine(float f, float f2, int i, int i2) {
        List list = (List) this.linesByPage.get(i2);
        if (list == null) {
            list = new ArrayList();
            this.linesByPage.put(i2, list);
        }
        list.add(new LineSegment(this, f, f2, i));
        // Sorting after every insert keeps each page's list ordered by start, then by end.
        Collections.sort(list, new SegmentComparator(this));
    }

    /**
     * Rebuilds the page's list, keeping unchanged any segment that does not fully contain the span
     * f..f2 and cutting the span out of the others. For example, cutting 20..30 from 10..50 leaves
     * 10..20 and 30..50, while cutting 10..50 drops the segment. New pieces take direction i and
     * stay in the input order.
     */
    public final void cutLine(int i, float f, float f2, int i2) {
        List list = (List) this.linesByPage.get(i2);
        if (list != null) {
            ArrayList arrayList = new ArrayList();
            for (LineSegment lineSegment : (List<LineSegment>) list) {
                LineSegment[] lineSegmentArr = null;
                if (Float.compare(f, lineSegment.start) < 0 || Float.compare(f2, lineSegment.end) > 0) {
                    arrayList.add(lineSegment);
                } else if (Float.compare(f, lineSegment.start) == 0) {
                    if (Float.compare(f2, lineSegment.end) != 0) {
                        lineSegmentArr = new LineSegment[]{new LineSegment(lineSegment.owner, f2, lineSegment.end, i)};
                    } else {
                        lineSegmentArr = null;
                    }
                } else if (Float.compare(f2, lineSegment.end) == 0) {
                    lineSegmentArr = new LineSegment[]{new LineSegment(lineSegment.owner, lineSegment.start, f, i)};
                } else {
                    lineSegmentArr = new LineSegment[]{new LineSegment(lineSegment.owner, lineSegment.start, f, i), new LineSegment(lineSegment.owner, f2, lineSegment.end, i)};
                }
                if (lineSegmentArr != null && lineSegmentArr.length > 0) {
                    int length = lineSegmentArr.length;
                    int i3 = 0;
                    while (i3 < length) {
                        LineSegment lineSegment2 = lineSegmentArr[i3];
                        arrayList.add(lineSegment2);
                        i3++;
                    }
                }
            }
            this.linesByPage.put(i2, arrayList);
        }
    }

    public final void removeLines(int i) {
        this.linesByPage.delete(i);
    }

    /**
     * For a horizontal segment, x runs from pointF.x + start to pointF.x + end, each capped at
     * pointF2.x, and y runs from pointF.y to pointF2.y; a vertical segment swaps the roles. For
     * example, with pointF (100,40), pointF2 (300,40) and a segment 0..250, the line goes from x
     * 100 to x 300. Nothing is drawn without a renderer or a list.
     */
    public final void drawLines(Canvas2 canvas2, PointF pointF, PointF pointF2, int i) {
        List list = (List) this.linesByPage.get(i);
        if (this.renderer != null && list != null) {
            Path path = new Path();
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                LineSegment lineSegment = (LineSegment) it.next();
                float min = lineSegment.direction == Orientation.HORIZONTAL ? Math.min(pointF.x + lineSegment.start, pointF2.x) : pointF.x;
                float min2 = lineSegment.direction == Orientation.HORIZONTAL ? Math.min(pointF.x + lineSegment.end, pointF2.x) : pointF2.x;
                float min3 = lineSegment.direction == Orientation.HORIZONTAL ? pointF.y : Math.min(pointF.y + lineSegment.start, pointF2.y);
                float min4 = lineSegment.direction == Orientation.HORIZONTAL ? pointF2.y : Math.min(pointF.y + lineSegment.end, pointF2.y);
                path.moveTo(min, min3);
                path.lineTo(min2, min4);
                // stop once a segment reaches the end point
                if (min2 == pointF2.x && min4 == pointF2.y) {
                    break;
                }
            }
            this.renderer.drawPath(canvas2, path);
        }
    }

    /**
     * Builds debug text of each segment's start and end, or a not-found message for an unknown or
     * empty page.
     */
    public final String describeLines(int i) {
        List<LineSegment> list = (List) this.linesByPage.get(i);
        if (list == null || list.isEmpty()) {
            return "Not found draw path for page id:" + i;
        }
        StringBuilder sb = new StringBuilder();
        for (LineSegment lineSegment : list) {
            sb.append("From:" + lineSegment.start + " to:" + lineSegment.end);
        }
        return sb.toString();
    }

    /**
     * Returns the renderer's visible width, or 0 when there is no renderer.
     */
    public final float getZoom() {
        if (this.renderer != null) {
            return this.renderer.getVisibleWidth();
        }
        return 0.0f;
    }
}
