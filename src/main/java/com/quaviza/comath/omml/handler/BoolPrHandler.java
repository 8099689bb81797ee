/*
 * Creates a leaf node for its element: when the element starts, node becomes a new, empty
 * MathParagraph, and no child elements are dispatched here.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.MathParagraph;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class BoolPrHandler extends ElementHandler {

    /**constructor*/
    public BoolPrHandler(StyleResolver resolver) {
        super(resolver);
    }

    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new MathParagraph();
    }
}
