package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * A point of a path segment (a:pt): x and y.
 */
public final class Point extends StyleMap {
}
