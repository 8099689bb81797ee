/*
 * Builds an NaryElement from a delimiter element. A dPr child becomes a keyed properties entry,
 * while each e child becomes an argument added to the node's children.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.NaryElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class DelimiterHandler extends ElementHandler
{
    public DelimiterHandler(StyleResolver factory)
    {
        super(factory);
    }

    @Override
    public final void onChildStart(String uri, String localName, String rawName, Attributes attributes)
    {
        if (localName.equalsIgnoreCase("dPr"))
        {
            child = new DelimiterPropertiesHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("e"))
        {
            // Arguments use the same ArgumentHandler as in BoxHandler, and only the parent decides
            // how the result is stored.
            child = new ArgumentHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
    }

    @Override
    public final void onStart(String uri, Attributes attributes)
    {
        node = new NaryElement();
    }

    @Override
    public final void onChildEnd(String uri, String localName, String rawName)
    {
        StyleMap child_node = child.getNode();
        if (child_node != null)
        {
            // dPr is filed by key through putChild, while arguments go through addChild instead.
            // The type is set before adding, so the stored node already carries 23 when the parent
            // receives it.
            if (child_node.name.equalsIgnoreCase("dPr"))
            {
                node.putChild("dPr", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("e"))
            {
                // arguments are tagged with a type code and kept in order
                child_node.type = 23;
                node.addChild(child_node);
            }
        }
    }
}
