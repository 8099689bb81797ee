/*
 * Builds an ArcTo node for an arcTo element. Every child element, whatever its name, is handed to
 * a NamedElementHandler, and the node that handler builds is added to the ArcTo in onChildEnd.
 * Character data is ignored.
 */
package com.quaviza.p.geometry;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.ArcTo;

import org.xml.sax.Attributes;

public final class ArcToParser extends ElementHandler {

    public ArcToParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new ArcTo();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {
        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        // A child handler may yield no node, and then nothing is added.
        if (child != null) {
            node.addChild(child);
        }

    }

}
