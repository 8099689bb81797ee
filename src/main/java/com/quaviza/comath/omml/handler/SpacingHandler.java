/*
 * Creates a leaf node for its element: onStart sets node to a new, empty Text, and no child
 * elements are handled here.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Text;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class SpacingHandler extends ElementHandler {

    /**constructor*/
    public SpacingHandler(StyleResolver resolver) {
        super(resolver);
    }

    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new Text();
    }
}
