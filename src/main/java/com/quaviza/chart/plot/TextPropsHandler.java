/*
 * Parses a text-properties element into a PlaceholderElement made of body properties, a list style
 * and paragraphs. bodyPr goes to BodyPropertiesParser, lstStyle to ShapeHolderParser and p to
 * ParagraphParser. Other children are kept generically, and text directly inside the element is
 * ignored. Paragraph nodes go through addChild, while the rest are keyed by local name.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.BodyPropertiesParser;
import com.quaviza.drawing2.ParagraphParser;
import com.quaviza.drawing2.ShapeHolderParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.PlaceholderElement;

import org.xml.sax.Attributes;

public final class TextPropsHandler extends ElementHandler {

    public TextPropsHandler(final StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onStart(final String namespaceURI, final Attributes attributes) {
        final PlaceholderElement txPr = new PlaceholderElement();

        node = txPr;
    }

    @Override
    public final void onText(final char[] text, final int start, final int length) {
    }

    @Override
    public final void onChildStart(
        final String namespaceURI, final String local, final String name, final Attributes attributes) {
        // Handlers are chosen by local name with case ignored, so the namespace prefix on a tag
        // such as a:bodyPr does not affect the choice.
        if (local.equalsIgnoreCase("bodyPr")) {
            child = new BodyPropertiesParser(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("lstStyle")) {
            child = new ShapeHolderParser(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else if (local.equalsIgnoreCase("p")) {
            child = new ParagraphParser(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(namespaceURI, local, name, attributes);
        }
    }

    @Override
    public final void onChildEnd(final String namespaceURI, final String local, final String name) {
        final StyleMap value = child.getNode();
        if (value != null) {
            // p can repeat, so each paragraph is passed to addChild without a key instead of being
            // stored under "p". bodyPr and lstStyle are stored under their own names.
            if (local.equalsIgnoreCase("p"))
                node.addChild(value);
            else
                node.putChild(local, value);
        }
    }
}
