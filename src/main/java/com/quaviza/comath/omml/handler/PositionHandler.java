/*
 * Produces a Run node and, when a child finishes, keeps that child only if its node is named pos,
 * storing it under the pos key.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Run;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class PositionHandler extends ElementHandler {

    /**constructor*/
    public PositionHandler(StyleResolver resolver) {
        super(resolver);
    }

    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new Run();
    }

    /**
     * A null node, or a node with any other name, is not kept.
     */
    @Override
    public void onChildEnd(String uri, String localName, String qName) {
        StyleMap child_map = child.getNode();
        if (child_map != null) {
            if (child_map.name.equalsIgnoreCase("pos")) {
                node.putChild("pos", child_map);
            }
        }
    }
}
