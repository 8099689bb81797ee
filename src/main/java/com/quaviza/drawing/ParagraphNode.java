/*
 * StyleMap subtype that adds no behaviour beyond the base constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class ParagraphNode
        extends StyleMap

{


    /**
     * Constructor.
     */

    public ParagraphNode()
    {
        super();
    }
}
