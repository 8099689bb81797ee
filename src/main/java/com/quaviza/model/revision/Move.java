package com.quaviza.model.revision;

import com.quaviza.drawingml.StyleMap;

/**
 * A moved run, at its old place (w:moveFrom) or its new one (w:moveTo), with its author and date.
 */
public final class Move extends StyleMap {
}
