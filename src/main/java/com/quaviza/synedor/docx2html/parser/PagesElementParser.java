/*
 * Parses a Pages element with a TextParser and takes its node as the result.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.synedor.docx2html.body.TextParser;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class PagesElementParser extends DocumentHandler {

    public PagesElementParser(StyleResolver styleMapping) {
        super(styleMapping);
    }

    @Override
    public final void onElementStart(String uri, String name, String prefix, Attributes atts) {
        if (name.equalsIgnoreCase("Pages")) {
            // The TextParser is created only when no child is pending. It is cleared on close, so
            // each later Pages element gets a fresh one.
            if (child == null)
                child = new TextParser(nodeFactory);

            child.beginElement(uri, name, prefix, atts);
        }
    }

    @Override
    public final void endElement(String uri, String name, String prefix) {
        // The first closing event after a Pages start collects the TextParser node. Closing events
        // after that find child null and change nothing.
        if (child != null) {
            node = child.getNode();
            child = null;
        }
    }

    @Override
    public final void endDocument() {}
}
