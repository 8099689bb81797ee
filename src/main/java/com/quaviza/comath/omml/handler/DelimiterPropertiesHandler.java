/*
 * Collects delimiter properties into a DelimiterPrModel. onChildStart maps six child names,
 * compared without case, to handlers, and onChildEnd stores whatever node each produces under the
 * matching key; other child names start no handler. Each handler is created fresh per child
 * element and left in the child field for onChildEnd to read.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.DelimiterPrModel;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class DelimiterPropertiesHandler extends ElementHandler
{
    public DelimiterPropertiesHandler(StyleResolver factory)
    {
        super(factory);
    }

    @Override
    public final void onChildStart(String uri, String localName, String rawName, Attributes attributes)
    {
        if (localName.equalsIgnoreCase("ctrlPr"))
        {
            child = new RunPropertiesHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("begChr"))
        {
            // Each of begChr, sepChr, endChr, grow and shp has its own handler class, so changing
            // one mapping affects only the node built for that property.
            child = new GroupChrPrHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("sepChr"))
        {
            child = new ScriptPropsHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("endChr"))
        {
            child = new MathSpaceHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("grow"))
        {
            child = new BorderPrParser(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("shp"))
        {
            child = new FunctionPropsHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
    }

    @Override
    public final void onStart(String uri, Attributes attributes)
    {
        node = new DelimiterPrModel();
    }

    @Override
    public final void onChildEnd(String uri, String localName, String rawName)
    {
        // Storage is decided by the node's own name field rather than by localName, so a node that
        // reports a name outside these six is discarded, as is a null node. With a sepChr child,
        // the node ScriptPropsHandler built lands under key sepChr if it reports the name sepChr.
        StyleMap child_node = child.getNode();
        if (child_node != null)
        {
            if (child_node.name.equalsIgnoreCase("ctrlPr"))
            {
                node.putChild("ctrlPr", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("begChr"))
            {
                node.putChild("begChr", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("sepChr"))
            {
                node.putChild("sepChr", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("endChr"))
            {
                node.putChild("endChr", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("grow"))
            {
                node.putChild("grow", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("shp"))
            {
                node.putChild("shp", child_node);
            }
        }
    }
}
