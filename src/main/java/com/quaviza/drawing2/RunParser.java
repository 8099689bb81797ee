/*
 * Builds a DrawableNode for a text run. rPr goes to RunPropertiesParser, t to TextParser, drawing
 * is skipped, and other children go to NamedElementHandler. Finished child nodes are either put
 * under rPr or appended.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.DrawableNode;

import org.xml.sax.Attributes;

public final class RunParser extends ElementHandler {
    public RunParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        if (name.equalsIgnoreCase("rPr")) {
            this.child = new RunPropertiesParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("t")) {
            this.child = new TextParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("drawing")) {
            // Drawings inside a run are skipped
            this.child = null;
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
        }
        // The drawing branch leaves child null, and calling beginElement on null would throw.
        if (this.child != null) {
            this.child.beginElement(namespace, name, qName, attrs);
        }
    }

    @Override
    public final void onStart(String str, Attributes attrs) {
        node = new DrawableNode();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap;
        // The same null check applies on end: a skipped drawing yields no node, so nothing is
        // added.
        if (this.child != null) {
            styleMap = this.child.getNode();
        } else {
            styleMap = null;
        }
        if (styleMap == null) {
            return;
        }
        // Run properties get a fixed key. Text and other children are appended, so two t children
        // give two entries in order.
        if (styleMap.name.equalsIgnoreCase("rPr")) {
            node.putChild("rPr", styleMap);
        } else {
            node.addChild(styleMap);
        }
    }
}
