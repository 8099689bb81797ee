package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * A shape guide (a:gd): its name and formula.
 */
public final class Gd extends StyleMap {
}
