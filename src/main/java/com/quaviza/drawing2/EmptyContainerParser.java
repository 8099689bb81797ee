/*
 * Produces an empty TableNode for its element. No child or text callbacks are overridden here, so
 * everything beyond creating the node is left to ElementHandler.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.TableNode;

import org.xml.sax.Attributes;

public final class EmptyContainerParser extends ElementHandler {
    public EmptyContainerParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(String str, Attributes attrs) {
        node = new TableNode();
    }
}
