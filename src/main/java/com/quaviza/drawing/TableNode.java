/*
 * StyleMap subtype that adds no members beyond the base constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class TableNode
        extends StyleMap
{


    /**
     * Constructor.
     */

    public TableNode()
    {
        super();
    }
}
