/*
 * Accumulates the text of a string value element, which may arrive in several chunks, into one
 * BasicChartElement.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.BasicChartElement;

import org.xml.sax.Attributes;

/**
 * Collects the character content of a string value element into BasicChartElement.value.
 */
public final class StringValueHandler extends ElementHandler {

    public StringValueHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final BasicChartElement strVal = new BasicChartElement();

        node = strVal;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
        // The first chunk sets value and later chunks append, so "North" then " East" gives "North
        // East". With no text, value stays null.
        final String value = new String(text, start, length);
        if (node.value == null) {
            node.value = value;
        } else {
            node.value += value;
        }
    }

    /**
     * No child handler is attached here, so nested elements contribute nothing through onChildEnd.
     */
    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
    }
}
