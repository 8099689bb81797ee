/*
 * Builds a LineTo node. Each pt child becomes a Point from its attributes and is appended in
 * onChildStart. Other children are delegated to a NamedElementHandler and are appended in
 * onChildEnd if they produce a node.
 */
package com.quaviza.p.geometry;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.LineTo;
import com.quaviza.model.geometry.Point;

import org.xml.sax.Attributes;

public final class LineToParser extends ElementHandler {

    public LineToParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new LineTo();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // A Point is built from its attributes alone, so no child handler is set for it.
        if (name.equalsIgnoreCase("pt")) {
            com.quaviza.model.geometry.Point n = new Point();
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

        // A null node from the delegated child is skipped.
        if (child != null) {
            node.addChild(child);
        }

    }

}
