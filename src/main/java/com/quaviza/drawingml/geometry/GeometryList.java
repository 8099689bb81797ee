package com.quaviza.drawingml.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * A list of shape guides (a:avLst): the adjust values of a geometry.
 */
public final class GeometryList extends StyleMap {
}
