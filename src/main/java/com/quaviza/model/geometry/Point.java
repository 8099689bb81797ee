package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

public final class Point extends StyleMap {

    static String coordinate(StyleMap segment, int index, String axis) {
        StyleMap point = segment.getChildAt(index);
        return point != null ? point.getAttribute(axis) : null;
    }
}
