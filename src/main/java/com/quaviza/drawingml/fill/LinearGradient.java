package com.quaviza.drawingml.fill;

import com.quaviza.drawingml.StyleMap;

/**
 * The direction of a linear gradient (a:lin): its angle and scaling.
 */
public final class LinearGradient extends StyleMap {
}
