/*
 * Collects the col children of a grid element into a StyleMap. Each col becomes one child map,
 * named "col" and holding that element's attributes, in document order.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class GridColParser extends ElementHandler {

    public GridColParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        node = new StyleMap();
    }

    @Override
    public final void onChildStart(String uri, String localname, String name,
                                Attributes attributes) {
        // No child handler is assigned, so col maps are built directly here and onChildEnd has
        // nothing to collect. Other child names create nothing.
        if (localname.equalsIgnoreCase("col")) {
            StyleMap col = new StyleMap();
            col.name = localname;
            applyAttributes(col, attributes);
            node.addChild(col);
        }
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
    }
}
