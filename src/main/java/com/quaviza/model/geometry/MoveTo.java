package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

public final class MoveTo extends StyleMap {

    public final String getX() {
        return Point.coordinate(this, 0, "x");
    }

    public final String getY() {
        return Point.coordinate(this, 0, "y");
    }
}
