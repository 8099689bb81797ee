/*
 * Builds a GeometryList from an avLst element. Each gd child is turned straight into a Gd node,
 * and any other child goes through a NamedElementHandler whose node is appended in onChildEnd. Gd
 * entries and delegated nodes share one child list, in the order they are added.
 */
package com.quaviza.p.geometry;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.Gd;
import com.quaviza.drawingml.geometry.GeometryList;

import org.xml.sax.Attributes;

public final class AvListParser extends ElementHandler {

    public AvListParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new GeometryList();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // The match ignores case and uses the name parameter, so "GD" also counts. A Gd takes its
        // fields from the attributes alone and needs no child handler.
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
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        // A child handler that built no node leaves the list unchanged.
        if (child != null) {
            node.addChild(child);
        }

    }

}
