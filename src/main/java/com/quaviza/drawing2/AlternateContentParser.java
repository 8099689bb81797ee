/*
 * Builds a ShapeRef node for an element whose children are Choice and Fallback branches. onStart
 * creates the ShapeRef. onChildStart picks a parser by child name (GraphicObjectParser for
 * Fallback, ShapeParser2 for Choice, NamedElementHandler otherwise) and starts it. onChildEnd
 * stores the finished child node. onStart must run before any child ends, because onChildEnd
 * writes into node.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.ShapeRef;

import org.xml.sax.Attributes;

public final class AlternateContentParser extends ElementHandler {
    public AlternateContentParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        if (name.equalsIgnoreCase("Fallback")) {
            child = new GraphicObjectParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("Choice")) {
            child = new ShapeParser2(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else {
            child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        }
    }

    /**
     * Character data directly inside this element is discarded.
     */
    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onStart(String name, Attributes attrs) {
        node = new ShapeRef();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap = this.child.getNode();
        // A child parser that built no node adds nothing.
        if (styleMap == null) {
            return;
        }
        // The branch depends on the returned node's own name, compared case-insensitively. A
        // Choice or Fallback node goes under a fixed key, while every other node is appended in
        // order.
        if (styleMap.name.equalsIgnoreCase("Fallback")) {
            node.putChild("Fallback", styleMap);
        } else if (styleMap.name.equalsIgnoreCase("Choice")) {
            node.putChild("Choice", styleMap);
        } else {
            node.addChild(styleMap);
        }
    }
}
