package com.quaviza.model.paragraph;

import com.quaviza.drawingml.StyleMap;

/**
 * The list levels of a text body (a:lstStyle).
 */
public final class ListStyle extends StyleMap {
}
