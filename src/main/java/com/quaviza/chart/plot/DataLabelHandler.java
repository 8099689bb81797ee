/*
 * Turns one data label element into a single node as its children arrive. Flag-like children add
 * their val attribute to the node as a plain string and create no child handler. Structured
 * children are delegated to nested handlers, and onChildEnd attaches their results by local name.
 * Anything unrecognized is kept generically, so no child content is silently lost.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ChartLeafElement;

import org.xml.sax.Attributes;

/**
 * Parses a single data label into a ChartLeafElement. The show flags, idx, dLblPos and delete
 * become string attributes, while text, text properties and layout get their own parsers.
 */
public final class DataLabelHandler extends ElementHandler {

    public DataLabelHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final ChartLeafElement dLbl = new ChartLeafElement();

        node = dLbl;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        // Each flag child carries its setting in a val attribute. The raw string is stored
        // unparsed under the child's name, so showVal with val="1" gives attribute showVal="1". A
        // child without val leaves the attribute unset rather than defaulting it.
        if (local.equalsIgnoreCase("showLegendKey")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("showLegendKey", value);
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
        } else if (local.equalsIgnoreCase("idx")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("idx", value);
        } else if (local.equalsIgnoreCase("delete")) {
            if (attributes != null) {
                final String value = attributes.getValue("val");
                if (value != null)
                    node.putAttribute("delete", value);
            }
        } else if (local.equalsIgnoreCase("txPr")) {
            // txPr, tx and layout each start a fresh handler with the child's attributes. The node
            // it builds is attached later in onChildEnd.
            child = new TextPropsHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("tx")) {
            child = new SeriesTextHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("layout")) {
            child = new LayoutHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("dLblPos")) {
            final String value = attributes.getValue("val");
            if (value != null)
                node.putAttribute("dLblPos", value);
        } else {
            // Any other child is captured by a NamedElementHandler, so its content is kept as a
            // named node rather than dropped.
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        // Only a non-null node from the child handler is stored, keyed by the child's local name;
        // for example, text properties land under "txPr".
        final StyleMap value = child.getNode();
        if (value != null) {
            node.putChild(local, value);
        }
    }
}
