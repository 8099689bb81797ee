package com.quaviza.drawingml.fill;

import com.quaviza.drawingml.StyleMap;

/**
 * A rectangle given as inset percentages l, t, r, b (srcRect, fillRect, fillToRect, tileRect).
 */
public final class SrcRectNode extends StyleMap {
}
