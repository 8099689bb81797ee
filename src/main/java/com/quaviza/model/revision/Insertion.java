package com.quaviza.model.revision;

import com.quaviza.drawingml.StyleMap;

/**
 * An inserted run (w:ins) with its author and date.
 */
public final class Insertion extends StyleMap {
}
