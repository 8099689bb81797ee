package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * A quadratic curve of a custom path (a:quadBezTo): control point and end point.
 */
public final class QuadBezTo extends StyleMap {
}
