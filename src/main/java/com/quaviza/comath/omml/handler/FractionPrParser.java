/*
 * Collects fraction properties into a FractionProperties node created at element start. A ctrlPr
 * child is parsed by RunPropertiesHandler and a type child by PropHandler. After either one
 * closes, its node is put on the FractionProperties under ctrlPr or type.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.FractionProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FractionPrParser extends ElementHandler {
	public FractionPrParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onChildStart(
            String url, String localName, String qName, Attributes atts) {

        if (localName.equalsIgnoreCase("ctrlPr")) {
            child = new RunPropertiesHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("type")) {
            child = new PropHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        node = new FractionProperties();
    }

    @Override
    public final void onChildEnd(String url, String localName, String qName) {
        // A child whose node is null, or whose node name is neither ctrlPr nor type (compared
        // ignoring case), contributes nothing.
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            if (childNode.name.equalsIgnoreCase("ctrlPr")) {
                node.putChild("ctrlPr", childNode);
            }
            else if (childNode.name.equalsIgnoreCase("type")) {
                node.putChild("type", childNode);
            }
        }
    }

}
