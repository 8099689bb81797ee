package com.quaviza.p.geometry;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.Point;
import com.quaviza.model.geometry.QuadBezTo;

import org.xml.sax.Attributes;

/**
 * Builds a QuadBezTo from its pt children, appended in document order. The point count is not
 * checked here.
 */
public final class QuadBezToParser extends ElementHandler {

    public QuadBezToParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new QuadBezTo();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // Each pt becomes a Point filled from its attributes alone, without a child handler.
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

        // A null node from the child handler adds nothing.
        StyleMap child = this.child.getNode();

        if (child != null) {
            node.addChild(child);
        }

    }

}
