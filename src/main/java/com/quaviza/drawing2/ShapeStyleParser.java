/*
 * Builds a StyleNode for a shape style element. Each of lnRef, fillRef, effectRef and fontRef is
 * parsed by its own ColorChoiceParser in keyed mode, and any other child by NamedElementHandler.
 * Each finished node is stored under its element name.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.StyleNode;

import org.xml.sax.Attributes;

public final class ShapeStyleParser extends ElementHandler {
    public ShapeStyleParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        if (name.equalsIgnoreCase("lnRef")) {
            // The four reference kinds share one parser type. A new instance per element keeps
            // their nodes separate, and the element name in onChildEnd tells them apart.
            this.child = new ColorChoiceParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("fillRef")) {
            this.child = new ColorChoiceParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("effectRef")) {
            this.child = new ColorChoiceParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("fontRef")) {
            this.child = new ColorChoiceParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        }
    }

    @Override
    public final void onStart(String str, Attributes attrs) {
        node = new StyleNode();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap == null) {
            return;
        }
        // For example, the StyleRef node built for fillRef is stored under fillRef.
        node.putChild(name, styleMap);
    }
}
