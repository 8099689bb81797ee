/*
 * Turns a background element into a StyleMap carrying the element's own attributes. Nested
 * background and fill elements are parsed by NamedElementHandler and appended to the map's ordered
 * child list.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class BackgroundParser extends ElementHandler {

    public BackgroundParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        node = new StyleMap();
        applyAttributes(attributes);
    }

    @Override
    public final void onChildStart(String uri, String localname, String name,
                                Attributes attributes) {
        // Only these two names get a handler here. The match ignores case, so "Fill" and "fill"
        // are treated alike.
        if (localname.equalsIgnoreCase("background") || localname.equalsIgnoreCase("fill")) {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(uri, localname, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
        StyleMap n = child.getNode();
        // Background and fill results are appended in order, so several fills keep their document
        // sequence. Any other non-null result is keyed by its element's local name.
        if (localname.equalsIgnoreCase("background")
                || localname.equalsIgnoreCase("fill")) {
            node.addChild(n);
        } else if (n != null) {
            node.putChild(localname, n);
        }
    }

}
