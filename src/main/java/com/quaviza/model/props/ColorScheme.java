/*
 * Extends StyleMap with an empty body, adding no fields or methods.
 */
package com.quaviza.model.props;

import com.quaviza.drawingml.StyleMap;

public final class ColorScheme extends StyleMap {

}
