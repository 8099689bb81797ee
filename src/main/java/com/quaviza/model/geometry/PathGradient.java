package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * One path of a custom geometry (a:path): attributes w, h, fill, stroke and its segments in
 * drawing order. The builder calls add the same segment nodes the path parser makes, for shapes
 * given in other formats.
 */
public final class PathGradient extends StyleMap {

    public final void moveTo(String x, String y) {
        addSegment(new MoveTo(), "moveTo", x, y);
    }

    public final void lineTo(String x, String y) {
        addSegment(new LineTo(), "lnTo", x, y);
    }

    /**
     * A cubic curve through two control points to x3, y3.
     */
    public final void curveTo(String x1, String y1, String x2, String y2, String x3, String y3) {
        addSegment(new CubicBezTo(), "cubicBezTo", x1, y1, x2, y2, x3, y3);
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
