/*
 * Wraps an element in a StringValueModel and keeps only a finished child whose node is named chr,
 * stored under that key. onChildStart is not overridden here, so child handlers come from the
 * ElementHandler base.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.StringValueModel;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ChrHandler extends ElementHandler
{
    public ChrHandler(StyleResolver factory)
    {
        super(factory);
    }

    @Override
    public final void onStart(String uri, Attributes attributes)
    {
        node = new StringValueModel();
    }

    @Override
    public final void onChildEnd(String uri, String localName, String rawName)
    {
        StyleMap child_node = child.getNode();
        if (child_node != null && child_node.name.equalsIgnoreCase("chr"))
        {
            node.putChild("chr", child_node);
        }
    }
}
