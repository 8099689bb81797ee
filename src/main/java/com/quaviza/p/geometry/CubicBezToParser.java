/*
 * Builds a CubicBezTo node. Each pt child becomes a Point filled from its attributes and is
 * appended at once. Any other child is parsed by a NamedElementHandler, and its node is appended
 * in onChildEnd, so points and other children share one list in the order they are added.
 */
package com.quaviza.p.geometry;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.CubicBezTo;
import com.quaviza.model.geometry.Point;

import org.xml.sax.Attributes;

public final class CubicBezToParser extends ElementHandler {

    public CubicBezToParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new CubicBezTo();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // The match ignores case, so "Pt" also becomes a Point.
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

        // Nothing is appended when the child handler yields null.
        if (child != null) {
            node.addChild(child);
        }

    }

}
