package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

public final class QuadBezTo extends StyleMap {

    public final String getX1() {
        return Point.coordinate(this, 0, "x");
    }

    public final String getY1() {
        return Point.coordinate(this, 0, "y");
    }

    public final String getX2() {
        return Point.coordinate(this, 1, "x");
    }

    public final String getY2() {
        return Point.coordinate(this, 1, "y");
    }
}
