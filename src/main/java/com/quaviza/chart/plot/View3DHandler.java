/*
 * Parses a 3-D view element into a View3DParser node. rotX, rotY, depthPercent and rAngAx are
 * copied from their val attributes as string attributes, and other children are kept through a
 * generic handler. The class is package-private, so only code in this package, such as
 * ChartHandler for view3D children, can create it.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.View3DParser;

import org.xml.sax.Attributes;

final class View3DHandler extends ElementHandler {

    public View3DHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final View3DParser view3d = new View3DParser();

        node = view3d;
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        // Values are stored as written, so rotX val="15" gives rotX="15". A child without val sets
        // nothing, and no range is checked here.
        if (local.equalsIgnoreCase("rotX")) {
            final String val = attributes.getValue("val");
            if (val != null)
                node.putAttribute("rotX", val);
        } else if (local.equalsIgnoreCase("rotY")) {
            final String val = attributes.getValue("val");
            if (val != null)
                node.putAttribute("rotY", val);
        } else if (local.equalsIgnoreCase("depthPercent")) {
            final String val = attributes.getValue("val");
            if (val != null)
                node.putAttribute("depthPercent", val);
        } else if (local.equalsIgnoreCase("rAngAx")) {
            final String val = attributes.getValue("val");
            if (val != null)
                node.putAttribute("rAngAx", val);
        } else {
            // Any child other than the four settings is parsed generically, so its content is
            // preserved as a named node.
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        // Non-null nodes from generic children are stored under their local names.
        final StyleMap value = child.getNode();
        if (value != null) {
            node.putChild(local, value);
        }
    }
}
