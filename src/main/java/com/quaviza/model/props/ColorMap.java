/*
 * Declares an empty final StyleMap subclass with no members of its own.
 */
package com.quaviza.model.props;

import com.quaviza.drawingml.StyleMap;

public final class ColorMap extends StyleMap {

}
