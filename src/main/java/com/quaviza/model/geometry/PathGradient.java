package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.ooxml.geometry.EclipseArcSegment;

/**
 * One path of a custom geometry (a:path): attributes w, h, fill, stroke and its segments in
 * drawing order. The builder calls add the same segment nodes the path parser makes, for shapes
 * given in other formats.
 */
public final class PathGradient extends StyleMap {

    /**
     * The width of the path's coordinate space, or 0 when the path takes the shape's size.
     */
    public final long getW() {
        return extent("w");
    }

    public final long getH() {
        return extent("h");
    }

    public final boolean isFill() {
        return !"none".equals(getAttribute("fill"));
    }

    /**
     * The stroke attribute as written ("0"/"false" leave the outline out), or null when absent.
     */
    public final String getStroke() {
        return getAttribute("stroke");
    }

    private long extent(String key) {
        String value = getAttribute(key);
        return value != null ? Long.parseLong(value) : 0L;
    }

    public final void moveTo(String x, String y) {
        addSegment(new MoveTo(), "moveTo", x, y);
    }

    public final void lineTo(String x, String y) {
        addSegment(new LineTo(), "lnTo", x, y);
    }

    public final void quadTo(String x1, String y1, String x2, String y2) {
        addSegment(new QuadBezTo(), "quadBezTo", x1, y1, x2, y2);
    }

    public final void curveTo(String x1, String y1, String x2, String y2, String x3, String y3) {
        addSegment(new CubicBezTo(), "cubicBezTo", x1, y1, x2, y2, x3, y3);
    }

    /**
     * An arc from the pen (a:arcTo) with radii wR, hR from stAng through swAng. moveToStart is
     * true when the arc begins a new figure (VML al) rather than joining the pen by a line (ae).
     */
    public final void addArcSegment(String wR, String hR, String stAng, String swAng, boolean moveToStart) {
        ArcTo arc = new ArcTo();
        arc.name = "arcTo";
        arc.putAttribute("wR", wR);
        arc.putAttribute("hR", hR);
        arc.putAttribute("stAng", stAng);
        arc.putAttribute("swAng", swAng);
        arc.moveToStart = moveToStart;
        addChild(arc);
    }

    /**
     * An arc of the ellipse in the box l, t, r, b from the ray through x1, y1 to the ray through
     * x2, y2, the VML way (ar, at, wa, wr).
     */
    public final void addArcSegment(String l, String t, String r, String b, String x1, String y1, String x2,
            String y2, boolean clockwise, boolean moveToStart) {
        EclipseArcSegment arc = new EclipseArcSegment();
        arc.clockwise = clockwise;
        arc.moveToStart = moveToStart;
        arc.putAttribute("l", l);
        arc.putAttribute("t", t);
        arc.putAttribute("r", r);
        arc.putAttribute("b", b);
        arc.putAttribute("stX", x1);
        arc.putAttribute("stY", y1);
        arc.putAttribute("endX", x2);
        arc.putAttribute("endY", y2);
        addChild(arc);
    }

    public final void closePath() {
        Close close = new Close();
        close.name = "close";
        addChild(close);
    }

    private void addSegment(StyleMap segment, String name, String... coordinates) {
        segment.name = name;
        for (int i = 0; i + 1 < coordinates.length; i += 2) {
            Point point = new Point();
            point.name = "pt";
            point.putAttribute("x", coordinates[i]);
            point.putAttribute("y", coordinates[i + 1]);
            segment.addChild(point);
        }
        addChild(segment);
    }
}
