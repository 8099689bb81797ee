/*
 * Collects the character data of a text element into a FrameNode named t, joining every text event
 * in order. Nested elements are ignored.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.FrameNode;

import org.xml.sax.Attributes;

public final class TextParser extends ElementHandler {
    public TextParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
        String str = new String(ch, start, length);
        // Text can arrive over several onText calls, so each call appends to what is already
        // there; for example, "Hel" then "lo" gives "Hello".
        if (node.value == null) {
            node.value = str;
        } else {
            node.value += str;
        }
    }

    @Override
    public final void onStart(String str, Attributes attrs) {
        node = new FrameNode();
        node.name = "t";
        applyAttributes(attrs);
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
    }
}
