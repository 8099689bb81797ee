/*
 * Picks out the elements named by OoxmlConstants.HDR and FTR and parses each one with a fresh
 * SdtBlockParser. Whenever a closing event occurs, the active child's node becomes the result.
 * Since nothing is created at document start, node stays unset until a child produces one.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.synedor.docx2html.body.SdtBlockParser;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FontSchemeParser extends DocumentHandler {
    public FontSchemeParser(StyleResolver styleMapping) {
        super(styleMapping);
    }

    @Override
    public final void onElementStart(String uri, String name, String prefix, Attributes atts) {
        if (name.equalsIgnoreCase(OoxmlConstants.HDR) || name.equalsIgnoreCase(OoxmlConstants.FTR)) {
            child = new SdtBlockParser(nodeFactory);
            child.beginElement(uri, name, prefix, atts);
        }
    }

    @Override
    public final void onElementClosed(String name) {
        // This runs for every closing element and reads whichever child is active. Each non-null
        // node replaces the previous one, so the last node produced wins.
        StyleMap child = this.child.getNode();
        if (child != null)
            this.node = child;
    }

    @Override
    public final void onDocumentStart2() {}
}
