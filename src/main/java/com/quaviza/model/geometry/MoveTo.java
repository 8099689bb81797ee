package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * The start of a new figure in a custom path (a:moveTo).
 */
public final class MoveTo extends StyleMap {
}
