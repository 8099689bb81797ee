/*
 * StyleMap subtype that adds no behaviour beyond its constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class LineNode
        extends StyleMap
{


    /**
     * Constructor.
     */

    public LineNode()
    {
        super();
    }
}
