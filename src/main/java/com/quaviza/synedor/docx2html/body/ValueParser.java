/*
 * Builds a FrameNode named after the element's local name. Its value is the element's concatenated
 * character data, and each child element becomes a generic node keyed by that child's local name.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.FrameNode;

import org.xml.sax.Attributes;

public final class ValueParser extends ElementHandler {

    public ValueParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }


    @Override
    public final void onChildStart(String uri, String localname, String name,
                                Attributes attributes) {
        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, localname, name, attributes);
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        node = new FrameNode();
        node.name = localname;
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
        // Chunks are joined in arrival order; value stays null if the element has no text.
        String value = new String(ch, start, length);
        if (node.value != null) {
            node.value = node.value.concat(value);
        }else {
            node.value = value;
        }
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
        StyleMap childNode = child.getNode();
        if (childNode != null) {
                // Children are keyed by the element's local name rather than by node name.
                node.putChild(localname, childNode);
        }
    }

}
