/*
 * Captures the text of a value element such as c:v into the value of an EmptyChartElement.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.EmptyChartElement;

import org.xml.sax.Attributes;

/**
 * <c:v>1.0</c:v>
 */
public final class TextContentHandler extends ElementHandler {

    public TextContentHandler(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    /**
     * No child handler is created, so text of any nested element also flows into this handler's
     * onText.
     */
    @Override
    public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {
    }

    @Override
    public final void onStart(String localName, Attributes atts) {
        this.node = new EmptyChartElement();
    }

    /**
     * Text can arrive in several calls and the pieces are joined in order, so 1. followed by 0
     * gives 1.0. An element with no text leaves value null.
     */
    @Override
    public final void onText(char[] chars, int off, int len) {
        String val = new String(chars, off, len);
        if (this.node.value == null) {
            this.node.value = val;
        } else {
            this.node.value = this.node.value.concat(val);
        }
    }

    @Override
    public final void onChildEnd(String namespaceURI, String localName, String qName) {
    }
}
