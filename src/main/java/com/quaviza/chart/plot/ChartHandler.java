/*
 * Parses a chart element into a ChartSpace node. plotArea, title, legend and view3D children go to
 * their own handlers, and any other child goes to a NamedElementHandler. Each child handler is
 * created fresh in onChildStart and started with the child's attributes. Its node is attached in
 * onChildEnd under the child's local name, and text directly inside the element is ignored.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ChartSpace;

import org.xml.sax.Attributes;

public final class ChartHandler extends ElementHandler {

    public ChartHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final ChartSpace chart = new ChartSpace();

        node = chart;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        // Selection is by local name alone, ignoring both case and namespace, so for example
        // "PLOTAREA" also reaches PlotAreaHandler.
        if (local.equalsIgnoreCase("plotArea")) {
            child = new PlotAreaHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("title")) {
            child = new TitleHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("legend")) {
            child = new LegendHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("view3D")) {
            child = new View3DHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        // A null node from the child is skipped, so nothing is stored under that name. Any other
        // node is keyed by the local name, such as "legend" or "view3D".
        final StyleMap value = child.getNode();
        if (value != null) {
            node.putChild(local, value);
        }
    }
}
