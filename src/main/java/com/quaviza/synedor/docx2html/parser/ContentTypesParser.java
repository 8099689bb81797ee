/*
 * Collects the Default and Override entries of a content-types listing into a DocumentNode.
 * startDocument must run first, because it creates the node that startElement appends to. Other
 * elements and all closing events are ignored.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.document.DocumentNode;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ContentTypesParser extends DocumentHandler {

    public ContentTypesParser(StyleResolver mapping) {
        super(mapping);
    }

    @Override
    public final void startDocument() {
        node = new DocumentNode();
    }

    @Override
    public final void startElement(String uri, String name, String qName, Attributes atts) {
        // The test uses the local name, so any namespace prefix still matches. The prefixed qName
        // is kept separately in namespacePrefix.
        if ("Default".equals(name) || "Override".equals(name)) {
            StyleMap style = new StyleMap();
            style.name = name;
            style.namespacePrefix = qName;
            // Every XML attribute is copied onto the entry, so the mapping data travels in its
            // attributes.
            ElementHandler.applyAttributes(style, atts);
            node.addChild(style);
        }
    }

    @Override
    public final void endElement(String uri, String name, String qName) {
    }

    @Override
    public final void endDocument() {
    }
}
