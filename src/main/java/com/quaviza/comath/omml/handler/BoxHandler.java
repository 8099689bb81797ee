/*
 * Builds a BoxElement from a box element during SAX parsing. onStart creates the node,
 * onChildStart hands boxPr and e children to their own handlers, and onChildEnd files each
 * finished child node under its name. The child field set in onChildStart is what onChildEnd
 * reads, so the two calls work as a pair for each child element.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.BoxElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class BoxHandler extends ElementHandler
{
    public BoxHandler(StyleResolver factory)
    {
        super(factory);
    }

    @Override
    public final void onChildStart(String uri, String localName, String rawName, Attributes attributes)
    {
        if (localName.equalsIgnoreCase("boxPr"))
        {
            child = new BoxPropertiesHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("e"))
        {
            child = new ArgumentHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
    }

    @Override
    public final void onStart(String uri, Attributes attributes)
    {
        // Uri and attributes are not read, so the node starts empty and is filled only through
        // onChildEnd.
        node = new BoxElement();
    }

    @Override
    public final void onChildEnd(String uri, String localName, String rawName)
    {
        StyleMap child_node = child.getNode();
        if (child_node != null)
        {
            if (child_node.name.equalsIgnoreCase("boxPr"))
            {
                node.putChild("boxPr", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("e"))
            {
                node.putChild("e", child_node);
            }
        }
    }
}
