package com.quaviza.drawingml.fill;

import com.quaviza.drawingml.StyleMap;

/**
 * The a:noFill element: no fill.
 */
public final class FillType extends StyleMap {
}
