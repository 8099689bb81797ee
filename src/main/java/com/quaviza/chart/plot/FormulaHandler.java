/*
 * Accumulates the text of a formula element into a SimpleChartElement, because a SAX parser may
 * split character content over several onText calls.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.SimpleChartElement;

import org.xml.sax.Attributes;

/**
 * Collects a formula's text into SimpleChartElement.value. Nested elements are ignored.
 */
public final class FormulaHandler extends ElementHandler {

    public FormulaHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final SimpleChartElement f = new SimpleChartElement();

        node = f;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
        // The first chunk sets value and later ones append, so chunks "Sheet1!" and "$A$1" give
        // "Sheet1!$A$1". An element with no text leaves value null.
        final String value = new String(text, start, length);
        if (node.value == null) {
            node.value = value;
        } else {
            node.value += value;
        }
    }

    /**
     * No child handler is created, so child elements add nothing to the node.
     */
    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
    }
}
