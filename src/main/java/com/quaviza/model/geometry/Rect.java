package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * The text rectangle of a custom geometry (a:rect): l, t, r, b.
 */
public final class Rect extends StyleMap {
}
