package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * The non-visual drawing properties of a shape (cNvPr / cNvSpPr): id, name, description.
 */
public final class NonVisualProps extends StyleMap {
}
