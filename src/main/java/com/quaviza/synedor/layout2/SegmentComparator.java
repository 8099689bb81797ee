/*
 * Orders line segments by start offset and breaks ties by end offset, using Float.compare so that
 * NaN and negative zero sort consistently.
 */
package com.quaviza.synedor.layout2;

import java.util.Comparator;

final class SegmentComparator implements Comparator {
    private LineDrawer owner;

    SegmentComparator(LineDrawer lineDrawer) {
        this.owner = lineDrawer;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        LineSegment lineSegment = (LineSegment) obj;
        LineSegment lineSegment2 = (LineSegment) obj2;
        return Float.compare(lineSegment.start, lineSegment2.start) == 0 ? Float.compare(lineSegment.end, lineSegment2.end) : Float.compare(lineSegment.start, lineSegment2.start);
    }
}
