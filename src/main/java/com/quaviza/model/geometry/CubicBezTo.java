package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * A cubic curve of a custom path (a:cubicBezTo): two control points and the end point.
 */
public final class CubicBezTo extends StyleMap {
}
