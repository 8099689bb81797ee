/*
 * Extends StyleMap without adding fields or methods; ThemeElements casts fmtScheme to it.
 */
package com.quaviza.model.props;

import com.quaviza.drawingml.StyleMap;

public final class FormatScheme extends StyleMap {

}
