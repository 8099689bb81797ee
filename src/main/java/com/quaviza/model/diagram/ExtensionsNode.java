package com.quaviza.model.diagram;

import com.quaviza.drawingml.StyleMap;

/**
 * The extLst of a diagram data model, with its ext children in document order. StyleMap supplies
 * all its behavior.
 */
public final class ExtensionsNode extends StyleMap {
}
