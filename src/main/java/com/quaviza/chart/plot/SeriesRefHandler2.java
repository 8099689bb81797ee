/*
 * Builds a DefaultChartElement from a data-source element. numRef children go to NumRefHandler, f
 * to FormulaHandler and strRef to SeriesRefHandler. Other children are still parsed by a
 * NamedElementHandler, but onChildEnd stores only the three known kinds, so anything else is read
 * and then not kept.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.DefaultChartElement;

import org.xml.sax.Attributes;

/**
 * Parses a data source into a DefaultChartElement holding a numeric reference, a formula or a string
 * reference.
 */
public final class SeriesRefHandler2 extends ElementHandler {

    public SeriesRefHandler2(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final DefaultChartElement seriesRef = new DefaultChartElement();

        node = seriesRef;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        // Matching ignores case and namespace. onChildEnd applies the same case-insensitive tests,
        // so the handler chosen here and the key used there stay in step.
        if (local.equalsIgnoreCase("numRef")) {
            child = new NumRefHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("f")) {
            child = new FormulaHandler(nodeFactory);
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
        final StyleMap value = child.getNode();
        if (value != null) {
            // The node is stored under a fixed key rather than under local, so a child tagged
            // "NUMREF" is still kept as "numRef".
            if (local.equalsIgnoreCase("numRef")) {
                node.putChild("numRef", value);
            } else if (local.equalsIgnoreCase("f")) {
                node.putChild("f", value);
            } else if (local.equalsIgnoreCase("strRef")) {
                node.putChild("strRef", value);
            }
        }
    }
}
