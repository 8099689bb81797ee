/*
 * Builds a DataLabelsElement for a data-labels element. Settings for the whole series arrive as
 * val attributes on flag children and are copied onto the node as strings. dLbl and txPr children
 * are parsed by their own handlers. Individual dLbl nodes go through addChild rather than being
 * keyed, while every other finished child is stored under its local name.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.DataLabelsElement;

import org.xml.sax.Attributes;

public final class DataLabelsHandler extends ElementHandler {

    public DataLabelsHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final DataLabelsElement dLbls = new DataLabelsElement();

        node = dLbls;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        // Matching is by local name only and ignores case. A flag child without val sets nothing,
        // so an absent setting stays absent on the node.
        if (local.equalsIgnoreCase("showLegendKey")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("showLegendKey", value);
        } else if (local.equalsIgnoreCase("dLblPos")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("dLblPos", value);
        } else if (local.equalsIgnoreCase("showVal")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("showVal", value);
        } else if (local.equalsIgnoreCase("showCatName")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("showCatName", value);
        } else if (local.equalsIgnoreCase("showSerName")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("showSerName", value);
        } else if (local.equalsIgnoreCase("showPercent")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("showPercent", value);
        } else if (local.equalsIgnoreCase("showBubbleSize")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("showBubbleSize", value);
        } else if (local.equalsIgnoreCase("dLbl")) {
            // Each dLbl gets its own DataLabelHandler, which parses the settings of that one
            // label.
            child = new DataLabelHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("txPr")) {
            child = new TextPropsHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        // dLbl is tested again here because it is stored differently. Several dLbl children can
        // appear, and each one is passed to addChild with no key instead of being stored under the
        // shared name "dLbl".
        final StyleMap value = child.getNode();
        if (value != null) {
            if (local.equalsIgnoreCase("dLbl"))
                node.addChild(value);
            else
                node.putChild(local, value);
        }
    }
}
