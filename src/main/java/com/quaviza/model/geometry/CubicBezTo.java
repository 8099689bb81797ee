package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

public final class CubicBezTo extends StyleMap {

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

    public final String getX3() {
        return Point.coordinate(this, 2, "x");
    }

    public final String getY3() {
        return Point.coordinate(this, 2, "y");
    }
}
