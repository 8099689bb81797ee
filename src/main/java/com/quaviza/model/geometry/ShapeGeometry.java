package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * A custom geometry (a:custGeom): guides, text rectangle and paths.
 */
public final class ShapeGeometry extends StyleMap {
}
