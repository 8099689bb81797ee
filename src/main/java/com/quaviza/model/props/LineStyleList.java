/*
 * Declares an empty StyleMap subclass; ThemeElements casts lnStyleLst to this type.
 */
package com.quaviza.model.props;

import com.quaviza.drawingml.StyleMap;

public final class LineStyleList extends StyleMap {

}
