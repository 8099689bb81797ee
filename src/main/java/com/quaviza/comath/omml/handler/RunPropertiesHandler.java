/*
 * Builds a DelimiterElement from the children of a ctrlPr element, which BoxPropertiesHandler and
 * DelimiterPropertiesHandler route here. onChildStart starts a handler for rPr and for the
 * revision marks ins, del, moveFrom and moveTo. onChildEnd stores each finished node under a key
 * of its name.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.DelimiterElement;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.handler.revision.DeleteHandler;
import com.quaviza.handler.revision.InsertHandler;
import com.quaviza.handler.revision.MoveHandler;

import org.xml.sax.Attributes;

public final class RunPropertiesHandler extends ElementHandler
{
    public RunPropertiesHandler(StyleResolver factory)
    {
        super(factory);
    }

    @Override
    public final void onChildStart(String uri, String localName, String rawName, Attributes attributes)
    {
        if (localName.equalsIgnoreCase("rPr"))
        {
            child = new RunPropertiesParser(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("ins"))
        {
            child = new InsertHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("del"))
        {
            child = new DeleteHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("moveFrom"))
        {
            // moveFrom and moveTo share MoveHandler, so the key each ends up under comes from the
            // name on the node it builds.
            child = new MoveHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("moveTo"))
        {
            child = new MoveHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
    }

    @Override
    public final void onStart(String uri, Attributes attributes)
    {
        // Uri and attributes are not read, and each element starts a new empty node.
        node = new DelimiterElement();
    }

    @Override
    public final void onChildEnd(String uri, String localName, String rawName)
    {
        // Six names are accepted here against five in onChildStart: a node named ctrlPr is stored
        // too, though no branch above starts a handler for that name. Case is ignored when
        // matching, so a node named RPR is stored under rPr. A null node stores nothing.
        StyleMap child_node = child.getNode();
        if (child_node != null)
        {
            if (child_node.name.equalsIgnoreCase("rPr"))
            {
                node.putChild("rPr", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("ins"))
            {
                node.putChild("ins", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("del"))
            {
                node.putChild("del", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("moveFrom"))
            {
                node.putChild("moveFrom", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("moveTo"))
            {
                node.putChild("moveTo", child_node);
            }
            else if (child_node.name.equalsIgnoreCase("ctrlPr"))
            {
                node.putChild("ctrlPr", child_node);
            }
        }
    }
}
