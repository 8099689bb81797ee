/*
 * Builds a PathList from a pathLst element. Each path child is parsed by a PathParser, which
 * builds the drawing commands of one path, and other children go to a NamedElementHandler. In both
 * cases the finished node is appended in onChildEnd, so paths keep the order in which they are
 * added.
 */
package com.quaviza.p.geometry;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.PathList;

import org.xml.sax.Attributes;

public final class PathListParser extends ElementHandler {

    public PathListParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new PathList();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        if (name.equalsIgnoreCase("path")) {
            child = new PathParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }


    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        // Null nodes from child handlers are dropped.
        if (child != null) {
            node.addChild(child);
        }

    }

}
