/*
 * Builds an Accent node from an accent element while SAX events stream through. The Accent is
 * created at element start. An accPr child is handed to AccentPrParser and an e child to
 * ArgumentHandler; names match regardless of case, and each handler is created fresh and receives
 * the child's start event. When that child ends, its node is stored on the Accent under the key
 * accPr or e.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Accent;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class AccentParser extends ElementHandler {
	public AccentParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onChildStart(
            String url, String localName, String qName, Attributes atts) {

        if (localName.equalsIgnoreCase("accPr")) {
            child = new AccentPrParser(nodeFactory);
            child.beginElement(url, localName, qName, atts);
        }
        else if (localName.equalsIgnoreCase("e")) {
            child = new ArgumentHandler(nodeFactory);
            child.beginElement(url, localName, qName, atts);
        }
    }

    @Override
    public final void onStart(String uri, Attributes atts) {
        node = new Accent();
    }

    @Override
    public final void onChildEnd(String url, String localName, String qName) {
        // The key comes from the name of the finished child's node, not from localName. A null
        // node is dropped, and so is a node with any other name.
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            if (childNode.name.equalsIgnoreCase("accPr")) {
                node.putChild("accPr", childNode);
            }
            else if (childNode.name.equalsIgnoreCase("e")) {
                node.putChild("e", childNode);
            }
        }
    }

}
