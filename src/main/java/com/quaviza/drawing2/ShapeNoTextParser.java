/*
 * Creates a ColorNode for its element. The child start, text and child end callbacks all have
 * empty bodies, so nested elements and character data add nothing to the node.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.ColorNode;

import org.xml.sax.Attributes;

public final class ShapeNoTextParser extends ElementHandler {
    public ShapeNoTextParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onStart(String str, Attributes attrs) {
        node = new ColorNode();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
    }
}
