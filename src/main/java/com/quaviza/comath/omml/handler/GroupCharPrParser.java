/*
 * For each recognised child start, a new handler is created: RunPropertiesHandler for ctrlPr,
 * PositionHandler for pos, ValueHandler for vertJc. The start event and its attributes are then
 * forwarded to that handler. When the child closes, the node it produced is stored on the
 * Subscript under the key equal to its name.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Subscript;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Handler whose node is a Subscript. It recognises ctrlPr, pos, vertJc and chr, matched by local
 * name regardless of case; chr is read by ChrHandler.
 */
public final class GroupCharPrParser extends ElementHandler {
	public GroupCharPrParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onChildStart(
            String url, String localName, String qName, Attributes atts) {

        // Each child handler is built from the same inherited nodeFactory, so nested handlers
        // share that factory with this one.
        if (localName.equalsIgnoreCase("ctrlPr")) {
            child = new RunPropertiesHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("pos")) {
            child = new PositionHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("vertJc")) {
            child = new ValueHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("chr")) {
            child = new ChrHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        node = new Subscript();
    }

    @Override
    public final void onChildEnd(String url, String localName, String qName) {
        // child holds the handler created by the latest recognised onChildStart. Its node's name,
        // compared ignoring case, picks one of four keys, and a null node is skipped.
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            if (childNode.name.equalsIgnoreCase("ctrlPr")) {
                node.putChild("ctrlPr", childNode);
            }
            else if (childNode.name.equalsIgnoreCase("pos")) {
                node.putChild("pos", childNode);
            }
            else if (childNode.name.equalsIgnoreCase("vertJc")) {
                node.putChild("vertJc", childNode);
            }
            else if (childNode.name.equalsIgnoreCase("chr")) {
                node.putChild("chr", childNode);
            }
        }
    }

}
