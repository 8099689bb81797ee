package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * The application non-visual properties of a shape (nvPr).
 */
public final class Placeholder extends StyleMap {
}
