package com.quaviza.drawingml.fill;

import com.quaviza.drawingml.StyleMap;

/**
 * The a:grpFill element: the fill of the enclosing group.
 */
public final class SimpleFill extends StyleMap {
}
