/*
 * Builds a leaf node for its element: onStart replaces the handler's node with a new, empty
 * UpperLimitProperties, which a parent later reads through getNode.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.UpperLimitProperties;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FractionHandler extends ElementHandler {

    /**constructor*/
    public FractionHandler(StyleResolver resolver) {
        super(resolver);
    }

    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new UpperLimitProperties();
    }
}
