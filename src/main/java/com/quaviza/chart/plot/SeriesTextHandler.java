/*
 * Parses a text element into a SeriesTextElement that may hold rich text, a literal value or a
 * string reference. rich goes to ParagraphsParser, v to ValueTextHandler and strRef to
 * SeriesRefHandler. Each finished node is attached under the child's local name, and text directly
 * inside the element is ignored.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.SeriesTextElement;

import org.xml.sax.Attributes;

public final class SeriesTextHandler extends ElementHandler {

    public SeriesTextHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final SeriesTextElement text = new SeriesTextElement();

        node = text;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        // The handler is chosen by local name alone, ignoring case. Unknown children still get a
        // generic handler, so their content is not lost.
        if (local.equalsIgnoreCase("rich")) {
            child = new ParagraphsParser(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("v")) {
            child = new ValueTextHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("strRef")) {
            child = new SeriesRefHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        // Non-null nodes are keyed by local name, so a literal ends up under "v" and a reference
        // under "strRef".
        final StyleMap value = child.getNode();
        if (value != null) {
            node.putChild(local, value);
        }
    }
}
