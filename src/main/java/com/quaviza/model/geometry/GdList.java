package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * The guides of a custom geometry (a:gdLst).
 */
public final class GdList extends StyleMap {
}
