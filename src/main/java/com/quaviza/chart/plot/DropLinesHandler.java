/*
 * Parses a drop-lines element into a StyleMap named "dropLines". spPr is its only specially
 * handled child; other children are kept through a NamedElementHandler, and text directly inside
 * the element is ignored.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class DropLinesHandler extends ElementHandler {

    public DropLinesHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final StyleMap upDownBars = new StyleMap();

        // The name is fixed here rather than taken from the element, so the node reads "dropLines"
        // whatever prefix or case the tag had.
        upDownBars.name = "dropLines";
        node = upDownBars;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        if (local.equalsIgnoreCase("spPr")) {
            child = new ShapePropertiesParser(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        // Each non-null child node is stored under the child's local name, such as "spPr".
        final StyleMap value = child.getNode();
        if (value != null) {
            node.putChild(local, value);
        }
    }
}
