package com.quaviza.model.revision;

import com.quaviza.drawingml.StyleMap;

/**
 * A change of run properties (w:rPrChange): the former rPr.
 */
public final class RunChange extends StyleMap {
}
