package com.quaviza.ooxml.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * A path segment of an elliptical arc given the VML way (v:path ar, at, wa and wr): the bounding
 * box of the ellipse and the points the arc starts and ends at, each a number or a guide name. Its
 * node name is "eclipseArc"; the values are kept as the attributes l, t, r, b, stX, stY, endX and
 * endY.
 */
public final class EclipseArcSegment extends StyleMap {
    /** True for the clockwise forms (wa, wr); the arc runs counter-clockwise otherwise. */
    public boolean clockwise;

    /** True for the forms that begin a new figure (ar, wr); at and wa join the pen by a line. */
    public boolean moveToStart;

    public EclipseArcSegment() {
        this.name = "eclipseArc";
    }

    public final String getLeft() {
        return getAttribute("l");
    }

    public final String getTop() {
        return getAttribute("t");
    }

    public final String getRight() {
        return getAttribute("r");
    }

    public final String getBottom() {
        return getAttribute("b");
    }

    public final String getStartX() {
        return getAttribute("stX");
    }

    public final String getStartY() {
        return getAttribute("stY");
    }

    public final String getEndX() {
        return getAttribute("endX");
    }

    public final String getEndY() {
        return getAttribute("endY");
    }
}
