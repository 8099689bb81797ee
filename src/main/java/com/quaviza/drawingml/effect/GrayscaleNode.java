package com.quaviza.drawingml.effect;

import com.quaviza.drawingml.StyleMap;

/**
 * The a:grayscl picture effect.
 */
public final class GrayscaleNode extends StyleMap {
}
