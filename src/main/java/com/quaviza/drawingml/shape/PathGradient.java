package com.quaviza.drawingml.shape;

import com.quaviza.drawingml.StyleMap;

/**
 * The shade of a path gradient (a:path): its path kind and fillToRect.
 */
public final class PathGradient extends StyleMap {
}
