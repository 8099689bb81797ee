/*
 * Parses a trendline label element into a StyleMap whose name is fixed to "trendlineLbl".
 * Shape-property, text and layout children go to their own handlers and are attached under their
 * local names when they end. numFmt is reduced to a single string attribute, and any other child
 * is kept through a NamedElementHandler.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class TrendlineHandler2 extends ElementHandler {

    public TrendlineHandler2(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final StyleMap trendlineLbl = new StyleMap();

        // Setting the name here means the node carries "trendlineLbl" however the tag was spelled
        // or prefixed.
        trendlineLbl.name = "trendlineLbl";

        node = trendlineLbl;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        if (local.equalsIgnoreCase("spPr")) {
            child = new ShapePropertiesParser(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("tx")) {
            child = new SeriesTextHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("layout")) {
            child = new LayoutHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("numFmt")) {
            // numFmt keeps only formatCode, stored under the key numFmt, so formatCode="0.00"
            // gives numFmt="0.00". Any other attribute on numFmt is not read, and a numFmt without
            // formatCode sets nothing.
            final String formatCode = attributes.getValue("formatCode");
            if (formatCode != null)
                node.putAttribute("numFmt", formatCode);
        } else {
            // Unlisted children are captured by a generic handler, and their nodes are attached in
            // onChildEnd like the others.
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        final StyleMap value = child.getNode();
        if (value != null) {
            node.putChild(local, value);
        }
    }
}
