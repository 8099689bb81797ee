/*
 * Builds the node for one path element and sends its children by name. A close child becomes a
 * Close node at once. moveTo, lnTo, arcTo, quadBezTo and cubicBezTo each get their own parser.
 * Anything else goes to a NamedElementHandler. Delegated nodes are appended in onChildEnd, so the
 * commands stay in the order they are added.
 */
package com.quaviza.p.geometry;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.Close;
import com.quaviza.model.geometry.PathGradient;

import org.xml.sax.Attributes;

public final class PathParser extends ElementHandler {

    public PathParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        // The path node is a PathGradient, and each command below ends up as one of its children.
        node = new PathGradient();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // Close is built from its attributes alone, with no child handler, and is appended before
        // any later command.
        if (name.equalsIgnoreCase("close")) {
            Close n = new Close();
            n.name = name;
            applyAttributes(n, attr);
            node.addChild(n);
            return;
        }

        if (name.equalsIgnoreCase("moveTo")) {
            child = new MoveToParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("lnTo")) {
            child = new LineToParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("arcTo")) {
            child = new ArcToParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("quadBezTo")) {
            child = new QuadBezToParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("cubicBezTo")) {
            child = new CubicBezToParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        // A command name not listed above falls through to the generic handler and is still kept.
        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }

    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        // A command whose parser built no node leaves the path unchanged.
        if (child != null) {
            node.addChild(child);
        }

    }

}
