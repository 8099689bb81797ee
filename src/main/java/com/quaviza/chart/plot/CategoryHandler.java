/*
 * Builds a ChartItemElement for a category element as the parse walks it. onStart creates the
 * node, onChildStart picks a handler for each child, and onChildEnd attaches that handler's
 * finished node under the child's name. Character content that sits directly inside the element is
 * dropped.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ChartItemElement;

import org.xml.sax.Attributes;

/**
 * Parses category data into a ChartItemElement. strRef and numRef have their own parsers, and any
 * other child is kept generically.
 */
public final class CategoryHandler extends ElementHandler {

    public CategoryHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final ChartItemElement cat = new ChartItemElement();

        node = cat;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        // Children are matched on local name only, ignoring case, so the namespace URI plays no
        // part in the choice. Each new handler is started at once with the child's own attributes.
        if (local.equalsIgnoreCase("strRef")) {
            child = new SeriesRefHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("numRef")) {
            child = new NumRefHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        // The child handler's node is stored only when it is non-null, keyed by the child's local
        // name, so a parsed strRef ends up under "strRef".
        final StyleMap value = child.getNode();
        if (value != null) {
            node.putChild(local, value);
        }
    }
}
