/*
 * Declares an empty final StyleMap subclass with no added members.
 */
package com.quaviza.model.revision;

import com.quaviza.drawingml.StyleMap;

public final class GradientFill extends StyleMap {

}
