/*
 * Finds the theme element of a document and parses it with ThemeParser. Each element met while no
 * handler is active is checked, so the first theme element at any depth becomes the root. Its node
 * becomes the document's result when it closes.
 */
package com.quaviza.chart3;

import com.quaviza.p.theme.ThemeParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 处理主题内容
 */
public final class ThemeDocumentHandler extends DocumentHandler {

    public ThemeDocumentHandler(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onElementStart(String namespaceURI, String localName, String qName, Attributes atts) {
        // Other elements create no handler and are passed over.
        if (localName.equalsIgnoreCase("theme")) {
            this.child = new ThemeParser(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        }
    }

    @Override
    public final void onElementClosed(String localName) {
        // Runs only after the theme parser reports its closing tag, and child is cleared only
        // after this returns.
        StyleMap child = this.child.getNode();
        if (child != null) {
            this.node = child;
        }
    }
}
