/*
 * Non-final, empty StyleMap subclass that the transform classes here extend.
 */
package com.quaviza.model.props;

import com.quaviza.drawingml.StyleMap;

public class ColorTransform extends StyleMap {

}
