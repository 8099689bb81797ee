/*
 * Groups the footnote and endnote children of an element into a StyleMap. Notes are appended in
 * order via FootnoteBodyParser. All other children are parsed with NamedElementHandler and stored
 * under their local name.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FootnotesParser extends ElementHandler {

    public FootnotesParser(StyleResolver styleMapping) {
        super(styleMapping);
    }

    @Override
    public final void onChildStart(String uri, String name, String prefix, Attributes atts) {
        if (name.equalsIgnoreCase("footnote") || name.equalsIgnoreCase("endnote")) {
            child = new FootnoteBodyParser(nodeFactory);
        } else {
            child = new NamedElementHandler(nodeFactory);
        }
        child.beginElement(uri, name, prefix, atts);
    }

    @Override
    public final void onChildEnd(String uri, String name, String prefix) {
        // A child that produced no node is dropped before either kind of storage is tried.
        StyleMap sectionNode = child.getNode();

        if (sectionNode == null) {
            return;
        }

        // Notes go into the ordered child list. Other elements are stored by name, for example a
        // child called numFmt under the key "numFmt".
        if (name.equalsIgnoreCase("footnote") || name.equalsIgnoreCase("endnote")) {
            node.addChild(sectionNode);
        } else {
            node.putChild(name, sectionNode);
        }
    }

    @Override
    public final void onStart(String uri, Attributes atts) {
        node = new StyleMap();
    }
}
