/*
 * Collects the properties of one element into a NaryProperties node keyed by property name.
 * onChildStart chooses a sub-handler for each of six recognized child tags and starts it;
 * onChildEnd stores the resulting node under a key equal to its name. Nothing is appended or given
 * a type code, so each property is found by its key rather than by its position.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.NaryProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class NaryPrHandler extends ElementHandler {

    /**constructor*/
    public NaryPrHandler(StyleResolver resolver) {
        super(resolver);
    }

    @Override
    public void onChildStart(String uri, String localName, String
            qName, Attributes attrs) {
        // Tags are matched on the local name without regard to case. Each one selects a different
        // handler class, and each handler is built with this handler's nodeFactory and started on
        // the same tag.
        if (localName.equalsIgnoreCase("ctrlPr")) {
            child = new RunPropertiesHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("chr")) {
            child = new ChrHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("limLoc")) {
            child = new OMathParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("grow")) {
            child = new BorderPrParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("subHide")) {
            child = new ContainerHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("supHide")) {
            child = new ArgHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        }
    }

    /**
     * A new NaryProperties replaces node at each start, so the properties go into the node of this
     * element alone.
     */
    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new NaryProperties();
    }

    /**
     * The key is fixed for each branch and equals the name it was matched by; for example, a chr
     * node is stored as chr. A null node, or a node with any other name, is not stored.
     */
    @Override
    public void onChildEnd(String uri, String localName, String qName) {
        StyleMap child_map = child.getNode();
        if (child_map != null) {
            if (child_map.name.equalsIgnoreCase("ctrlPr")) {
                node.putChild("ctrlPr", child_map);
            } else if (child_map.name.equalsIgnoreCase("chr")) {
                node.putChild("chr", child_map);
            } else if (child_map.name.equalsIgnoreCase("limLoc")) {
                node.putChild("limLoc", child_map);
            } else if (child_map.name.equalsIgnoreCase("grow")) {
                node.putChild("grow", child_map);
            } else if (child_map.name.equalsIgnoreCase("subHide")) {
                node.putChild("subHide", child_map);
            } else if (child_map.name.equalsIgnoreCase("supHide")) {
                node.putChild("supHide", child_map);
            }
        }
    }
}
