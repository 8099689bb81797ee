/*
 * Builds a Fraction node from a fraction element; the Fraction is created at element start. The
 * fPr, num and den children are handed to FractionPrParser, MathElementHandler and OMathHandler2
 * respectively, and each handler receives the child's start event. When a child ends, its
 * resulting node is stored on the Fraction under the key fPr, num or den, matching that node's
 * name.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Fraction;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FractionParser extends ElementHandler {
	public FractionParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onChildStart(
            String url, String localName, String qName, Attributes atts) {

        if (localName.equalsIgnoreCase("fPr")) {
            child = new FractionPrParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("num")) {
            child = new MathElementHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("den")) {
            child = new OMathHandler2(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        node = new Fraction();
    }

    @Override
    public final void onChildEnd(String url, String localName, String qName) {
        // The key is decided by the child handler's node, not by the closing localName. A null
        // node, or a name other than the three, leaves the Fraction unchanged.
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            if (childNode.name.equalsIgnoreCase("fPr")) {
                node.putChild("fPr", childNode);
            }
            else if (childNode.name.equalsIgnoreCase("num")) {
                node.putChild("num", childNode);
            }
            else if (childNode.name.equalsIgnoreCase("den")) {
                node.putChild("den", childNode);
            }
        }
    }

}
