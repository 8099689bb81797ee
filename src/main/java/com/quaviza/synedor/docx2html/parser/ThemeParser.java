/*
 * Parses the element named by OoxmlConstants.STYLES with a StylesHandler and takes its result as a
 * PlaceholderNode. There is no document-start setup, so node remains unset until that element
 * closes with a non-null result.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.synedor.docx2html.model.PlaceholderNode;
import com.quaviza.synedor.docx2html.numbering.StylesHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ThemeParser extends DocumentHandler {

    public ThemeParser(StyleResolver mapping) {
        super(mapping);
    }

    @Override
    public final void onElementStart(String uri, String name, String qName, Attributes atts) {
        if (name.equalsIgnoreCase(OoxmlConstants.STYLES)) {
            child = new StylesHandler(nodeFactory);
            child.beginElement(uri, name, qName, atts);
        }
    }

    @Override
    public final void onElementClosed(String name) {
        // This is read on every closing event. The cast requires that the StylesHandler node is a
        // PlaceholderNode.
        StyleMap theme = child.getNode();
        if (theme != null)
            this.node = (PlaceholderNode) theme;
    }

    @Override
    public final void onDocumentStart2() {
    }
}
