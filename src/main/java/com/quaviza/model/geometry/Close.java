package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * The end of a closed figure in a custom path (a:close).
 */
public final class Close extends StyleMap {
}
