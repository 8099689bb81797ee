/*
 * Parses an element with a property child and an argument child into a BorderBox node. phantPr is
 * read by PhantomPrHandler and e by ArgumentHandler, and each finished node is stored under its
 * own name as a key, so the two are found by key, not by position.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.BorderBox;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class PhantomHandler extends ElementHandler {

    /**constructor*/
    public PhantomHandler(StyleResolver resolver) {
        super(resolver);
    }

    @Override
    public void onChildStart(String uri, String localName, String
            qName, Attributes attrs) {
        if (localName.equalsIgnoreCase("phantPr")) {
            child = new PhantomPrHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("e")) {
            child = new ArgumentHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        }
    }

    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new BorderBox();
    }

    /**
     * A null node, or a node with a name other than phantPr or e, is left out.
     */
    @Override
    public void onChildEnd(String uri, String localName, String qName) {
        StyleMap child_map = child.getNode();
        if (child_map != null) {
            if (child_map.name.equalsIgnoreCase("phantPr")) {
                node.putChild("phantPr", child_map);
            } else if (child_map.name.equalsIgnoreCase("e")) {
                node.putChild("e", child_map);
            }
        }
    }
}
