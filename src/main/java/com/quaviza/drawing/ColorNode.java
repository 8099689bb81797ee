/*
 * StyleMap subtype that only calls the base constructor; it adds nothing else.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class ColorNode
        extends StyleMap{

    public ColorNode() {
        super();
    }

}
