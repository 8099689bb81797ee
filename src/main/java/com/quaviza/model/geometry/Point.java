package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * A point of a path segment (a:pt): x and y.
 */
public final class Point extends StyleMap {

    /**
     * The x or y of the segment's point at index, or null when the segment has no such point.
     */
    static String coordinate(StyleMap segment, int index, String axis) {
        StyleMap point = segment.getChildAt(index);
        return point != null ? point.getAttribute(axis) : null;
    }
}
