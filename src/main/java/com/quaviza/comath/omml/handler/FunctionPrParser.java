/*
 * Builds a FunctionProperties node, created at element start, whose only recognised child is
 * ctrlPr in any case. That child is parsed by RunPropertiesHandler, and when it ends its node is
 * stored under the key ctrlPr.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.FunctionProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FunctionPrParser extends ElementHandler {
	public FunctionPrParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onChildStart(
            String url, String localName, String qName, Attributes atts) {

        if (localName.equalsIgnoreCase("ctrlPr")) {
            child = new RunPropertiesHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        node = new FunctionProperties();
    }

    @Override
    public final void onChildEnd(String url, String localName, String qName) {
        // Only a non-null node named ctrlPr is kept; a node with any other name is ignored.
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            if (childNode.name.equalsIgnoreCase("ctrlPr")) {
                node.putChild("ctrlPr", childNode);
            }
            
        }
    }

}
