/*
 * Creates a leaf node for its element: on start, node is set to a fresh SubSuperscriptProperties,
 * and no children are dispatched or attached here.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.SubSuperscriptProperties;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class NaryHandler extends ElementHandler {

    /**constructor*/
    public NaryHandler(StyleResolver resolver) {
        super(resolver);
    }

    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new SubSuperscriptProperties();
    }
}
