/*
 * Collects the properties of a box into a BoxPrModel. onChildStart picks a handler for each of six
 * child names, matched without regard to case, and onChildEnd stores the node that handler built
 * under a fixed key of the same name. Child names outside the six start no new handler here.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.BoxPrModel;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class BoxPropertiesHandler extends ElementHandler
{
    public BoxPropertiesHandler(StyleResolver factory)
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
        else if (localName.equalsIgnoreCase("opEmu"))
        {
            // opEmu and noBreak both use BoolPrHandler, so the two are told apart later only by
            // the name carried on the node it builds.
            child = new BoolPrHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("noBreak"))
        {
            child = new BoolPrHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("diff"))
        {
            child = new MathTextHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("brk"))
        {
            child = new BreakHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("aln"))
        {
            child = new GroupCharPropsHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
    }

    @Override
    public final void onStart(String uri, Attributes attributes)
    {
        // Each call replaces node with a fresh model, so properties gathered for an earlier box
        // are not carried over.
        node = new BoxPrModel();
    }

    @Override
    public final void onChildEnd(String uri, String localName, String rawName)
    {
        // The branch is chosen from child_node.name, not from the localName argument, so the key
        // reflects what the child handler recorded. A null node adds nothing. For example, a
        // ctrlPr child yields a node from RunPropertiesHandler, which is stored under key ctrlPr
        // if it reports that name.
        StyleMap child_node = child.getNode();
        if (child_node != null)
        {
            if (child_node.name.equalsIgnoreCase("ctrlPr"))
            {
                node.putChild("ctrlPr", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("opEmu"))
            {
                node.putChild("opEmu", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("noBreak"))
            {
                node.putChild("noBreak", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("diff"))
            {
                node.putChild("diff", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("brk"))
            {
                node.putChild("brk", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("aln"))
            {
                node.putChild("aln", child_node);
            }
        }
    }
}
