/*
 * Gathers date and time format parts into a DateTimeElement. Child handlers are created by the
 * ElementHandler base, since onChildStart is not overridden. onChildEnd then files each finished
 * node whose name is one of six day, month or year forms under a key of that name.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.DateTimeElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class DateFieldHandler extends ElementHandler
{
    public DateFieldHandler(StyleResolver factory)
    {
        super(factory);
    }

    @Override
    public final void onStart(String uri, Attributes attributes)
    {
        node = new DateTimeElement();
    }

    @Override
    public final void onChildEnd(String uri, String localName, String rawName)
    {
        // Names are compared ignoring case, but the stored key is the fixed spelling, so a node
        // named DAYLONG is kept under dayLong. Nodes with any other name are dropped, and so is a
        // null node.
        StyleMap child_node = child.getNode();
        if (child_node != null)
        {
            if (child_node.name.equalsIgnoreCase("dayLong"))
            {
                node.putChild("dayLong", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("dayShort"))
            {
                node.putChild("dayShort", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("monthLong"))
            {
                node.putChild("monthLong", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("monthShort"))
            {
                node.putChild("monthShort", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("yearLong"))
            {
                node.putChild("yearLong", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("yearShort"))
            {
                node.putChild("yearShort", child_node);
            }
        }
    }
}
