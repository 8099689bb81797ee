/*
 * Builds a MoveTo node in the same way as the line and curve commands. Each pt child becomes a
 * Point from its attributes and is added at once, and every other child is parsed by a
 * NamedElementHandler and added in onChildEnd.
 */
package com.quaviza.p.geometry;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.MoveTo;
import com.quaviza.model.geometry.Point;

import org.xml.sax.Attributes;

public final class MoveToParser extends ElementHandler {

    public MoveToParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new MoveTo();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // The match ignores case on the name parameter. qName is used only when a child handler is
        // created.
        if (name.equalsIgnoreCase("pt")) {
            Point n = new Point();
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

        // Children whose handler built no node are not added.
        if (child != null) {
            node.addChild(child);
        }

    }

}
