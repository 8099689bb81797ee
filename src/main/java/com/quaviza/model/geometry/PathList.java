package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * The paths of a custom geometry (a:pathLst).
 */
public final class PathList extends StyleMap {
}
