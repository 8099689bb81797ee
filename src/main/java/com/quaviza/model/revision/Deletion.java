package com.quaviza.model.revision;

import com.quaviza.drawingml.StyleMap;

/**
 * A deleted run (w:del) with its author and date.
 */
public final class Deletion extends StyleMap {
}
