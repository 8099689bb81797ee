/*
 * Builds a ShapeProps node for a geometry element. An avLst child goes to AvListParser and every
 * other child to NamedElementHandler. Each finished child node is then keyed by its element name.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.p.geometry.AvListParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.ShapeProps;

import org.xml.sax.Attributes;

public final class GeometryParser extends ElementHandler {
    public GeometryParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        if (name.equalsIgnoreCase("avLst")) {
            this.child = new AvListParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
            // The early return keeps the AvListParser just started from being replaced by the
            // generic handler below.
            return;
        }
        this.child = new NamedElementHandler(this.nodeFactory);
        this.child.beginElement(namespace, name, qName, attrs);
    }

    @Override
    public final void onStart(String name, Attributes attrs) {
        this.node = new ShapeProps();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap == null) {
            return;
        }
        // Uses the element name from the end event, so for example an avLst child is stored under
        // avLst.
        this.node.putChild(name, styleMap);
    }
}
