package com.quaviza.drawingml.nodes;

import com.quaviza.drawingml.StyleMap;

/**
 * The fallback content of an mc:AlternateContent choice.
 */
public final class GraphicObjectNode extends StyleMap {
}
