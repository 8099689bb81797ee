/*
 * StyleMap subtype whose constructor tags it with TYPE_TEXT; it has no other behaviour.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;

public final class TextNode
        extends StyleMap
{

    public TextNode()
    {
        super();
        type = PackageUtil.TYPE_TEXT;
    }

}
