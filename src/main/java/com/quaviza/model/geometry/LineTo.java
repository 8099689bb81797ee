package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * A line segment of a custom path (a:lnTo): its end point.
 */
public final class LineTo extends StyleMap {
}
