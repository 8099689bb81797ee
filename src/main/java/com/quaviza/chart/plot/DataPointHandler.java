/*
 * Builds a plain StyleMap for a data point element. Its idx child becomes a string attribute, spPr
 * is parsed by ShapePropertiesParser, and every other child, pictureOptions included, is kept
 * through a NamedElementHandler. Finished child nodes are attached by local name when each child
 * ends.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class DataPointHandler extends ElementHandler {

    public DataPointHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final StyleMap dPt = new StyleMap();

        node = dPt;
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        // idx is read from val and stored as a string, so idx val="3" gives attribute idx="3".
        // Without val, nothing is set.
        if (local.equalsIgnoreCase("idx")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("idx", value);
        } else if (local.equalsIgnoreCase("spPr")) {
            child = new ShapePropertiesParser(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("pictureOptions")) {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        // Non-null child nodes are stored by local name, so shape properties land under "spPr".
        final StyleMap value = child.getNode();
        if (value != null) {
            node.putChild(local, value);
        }
    }
}
