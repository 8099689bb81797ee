/*
 * Builds a GdList in the same way AvListParser builds its list. Gd children become Gd nodes
 * straight from their attributes, and any other child is delegated to a NamedElementHandler whose
 * node is appended in onChildEnd. Only the type of the resulting node differs.
 */
package com.quaviza.p.geometry;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.Gd;
import com.quaviza.model.geometry.GdList;

import org.xml.sax.Attributes;

public final class GdListParser extends ElementHandler {

    public GdListParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new GdList();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // The match ignores case and needs no child handler, because the Gd is filled from the
        // attributes here.
        if (name.equalsIgnoreCase("gd")) {
            Gd n = new Gd();
            n.name = name;
            applyAttributes(n, attr);
            node.addChild(n);
            return;
        }

        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }


    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        // A null node from the child handler is dropped.
        if (child != null) {
            node.addChild(child);
        }

    }

}
