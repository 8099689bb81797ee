/*
 * Builds a Function2 node from a function element, creating it at element start. The funcPr
 * children go to FunctionPrParser, fName to MathContentParser and e to ArgumentHandler, each newly
 * made and given the start event. When a child closes, its node is stored on the Function2 under
 * funcPr, fName or e, chosen by the node's own name.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Function2;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FunctionParser extends ElementHandler {
	public FunctionParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onChildStart(
            String url, String localName, String qName, Attributes atts) {

        if (localName.equalsIgnoreCase("funcPr")) {
            child = new FunctionPrParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("fName")) {
            child = new MathContentParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("e")) {
            child = new ArgumentHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        node = new Function2();
    }

    @Override
    public final void onChildEnd(String url, String localName, String qName) {
        // Null child nodes are skipped. Matching ignores case, so a node named FNAME is still
        // stored under the key fName.
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            if (childNode.name.equalsIgnoreCase("funcPr")) {
                node.putChild("funcPr", childNode);
            }
            else if (childNode.name.equalsIgnoreCase("fName")) {
                node.putChild("fName", childNode);
            }
            else if (childNode.name.equalsIgnoreCase("e")) {
                node.putChild("e", childNode);
            }
        }
    }

}
