/*
 * Collects footnote parts into a StyleMap created at document start. A footnote element is parsed
 * as a single note by FootnoteBodyParser; any other element is parsed as a list of notes by
 * FootnotesParser. Each non-null result is appended in the order it closes.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FootnoteListParser extends DocumentHandler {

    public FootnoteListParser(StyleResolver styleMapping) {
        super(styleMapping);
    }

    @Override
    public final void onElementStart(String uri, String name, String qName, Attributes atts) {
        if (name.equalsIgnoreCase("footnote")) {
            // This compares the local name only and ignores case, so any prefix is accepted.
            child = new FootnoteBodyParser(nodeFactory);
        } else {
            // The footnotes or endnotes root keeps its notes in order.
            child = new FootnotesParser(nodeFactory);
        }
        child.beginElement(uri, name, qName, atts);
    }

    @Override
    public final void onElementClosed(String name) {
        // This runs for every closing event and reads the active child's node. A null result adds
        // nothing.
        StyleMap sectionNode = child.getNode();

        if (sectionNode == null) {
            return;
        }
        node.addChild(sectionNode);
    }

    @Override
    public final void onDocumentStart2() {
        node = new StyleMap();
    }
}
