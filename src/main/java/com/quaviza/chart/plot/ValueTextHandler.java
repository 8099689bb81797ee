/*
 * Joins the character content of a value element, which may be delivered in several chunks, into
 * one BareChartElement.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.BareChartElement;

import org.xml.sax.Attributes;

/**
 * Collects the character content of a value element into BareChartElement.value.
 */
public final class ValueTextHandler extends ElementHandler {

    public ValueTextHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final BareChartElement strVal = new BareChartElement();

        node = strVal;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
        // The first chunk sets value and later chunks append, so "12" and ".5" give "12.5". An
        // empty element leaves value null.
        final String value = new String(text, start, length);
        if (node.value == null) {
            node.value = value;
        } else {
            node.value += value;
        }
    }

    /**
     * No child handlers are created, so nested elements add nothing to the node.
     */
    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
    }
}
