/*
 * Builds the node for a value-axis element, named "valAx", as its children stream in. Scalar
 * settings such as axis ids, tick marks, units and position come from a val attribute, or from
 * formatCode for numFmt, and are stored as unparsed strings. Title, scaling, text properties,
 * gridlines and shape properties go to dedicated handlers, whose nodes onChildEnd attaches by
 * local name. Unrecognized children are kept through a generic handler, and text directly inside
 * the element is ignored.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ValueAxisParser;

import org.xml.sax.Attributes;

public final class ValueAxisHandler extends ElementHandler {

    public ValueAxisHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final ValueAxisParser valAx = new ValueAxisParser();

        // The name is set explicitly, so the node is labelled "valAx" regardless of the tag's
        // prefix or case.
        valAx.name = "valAx";
        node = valAx;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        if (local.equalsIgnoreCase("title")) {
            child = new TitleHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("axId")) {
            final String value_ = attributes.getValue("val");
            if (value_ != null)
                node.putAttribute("axId", value_);
        } else if (local.equalsIgnoreCase("numFmt")) {
            // numFmt keeps only formatCode, stored under numFmt. A numFmt without formatCode
            // leaves no attribute.
            final String formatCode = attributes.getValue("formatCode");
            if (formatCode != null)
                node.putAttribute("numFmt", formatCode);
        } else if (local.equalsIgnoreCase("crossAx")) {
            final String value_ = attributes.getValue("val");
            if (value_ != null)
                node.putAttribute("crossAx", value_);
        } else if (local.equalsIgnoreCase("axPos")) {
            final String value_ = attributes.getValue("val");
            if (value_ != null)
                node.putAttribute("axPos", value_);
        } else if (local.equalsIgnoreCase("delete")) {
            if (attributes != null) {
                final String value_ = attributes.getValue("val");
                if (value_ != null)
                    node.putAttribute("delete", value_);
            }
        } else if (local.equalsIgnoreCase("majorUnit")) {
            // majorUnit and minorUnit are stored as written, such as "0.5", with no numeric
            // parsing, so a malformed number passes through unchanged.
            final String value_ = attributes.getValue("val");
            if (value_ != null)
                node.putAttribute("majorUnit", value_);
        } else if (local.equalsIgnoreCase("minorUnit")) {
            final String value_ = attributes.getValue("val");
            if (value_ != null)
                node.putAttribute("minorUnit", value_);
        } else if (local.equalsIgnoreCase("scaling")) {
            // scaling, txPr and the two gridline children each start a new handler. Their finished
            // nodes are attached in onChildEnd under the child's local name.
            child = new ScalingParser(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("txPr")) {
            child = new TextPropsHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("majorGridlines")) {
            child = new MajorGridlinesHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("minorGridlines")) {
            child = new MinorGridlinesHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("majorTickMark")) {
            // Tick mark and label position settings are likewise copied from val. Matching ignores
            // case, so "ticklblpos" also matches a tag spelled tickLblPos.
            final String value_ = attributes.getValue("val");
            if (value_ != null)
                node.putAttribute("majorTickMark", value_);
        } else if (local.equalsIgnoreCase("minorTickMark")) {
            final String value_ = attributes.getValue("val");
            if (value_ != null)
                node.putAttribute("minorTickMark", value_);
        } else if (local.equalsIgnoreCase("ticklblpos")) {
            final String value_ = attributes.getValue("val");
            if (value_ != null)
                node.putAttribute("ticklblpos", value_);
        } else if (local.equalsIgnoreCase("spPr")) {
            child = new ShapePropertiesParser(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        // A non-null node from the child handler is kept under the child's local name, so
        // gridlines land under "majorGridlines" or "minorGridlines".
        final StyleMap value = child.getNode();
        if (value != null) {
            node.putChild(local, value);
        }
    }
}
