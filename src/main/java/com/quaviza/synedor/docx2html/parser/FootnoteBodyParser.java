/*
 * Builds one note's content as a GenericElement. Paragraph children go to ParagraphParser and all
 * other children to NamedElementHandler. Each finished child node is appended in document order.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.docx2html.body.ParagraphParser;
import com.quaviza.synedor.docx2html.model.GenericElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FootnoteBodyParser extends ElementHandler {

    public FootnoteBodyParser(StyleResolver styleMapping) {
        super(styleMapping);
    }

    @Override
    public final void onChildStart(String uri, String name, String prefix, Attributes atts) {
        // The comparison ignores case. A new handler is made for every child, so child results
        // never share state.
        if (name.equalsIgnoreCase("p"))
            child = new ParagraphParser(nodeFactory);
        else
            child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, prefix, atts);
    }

    @Override
    public final void onChildEnd(String uri, String name, String prefix) {
        // If the child produced no node, it is skipped and nothing is appended.
        StyleMap paraNode = child.getNode();
        if (paraNode != null)
            node.addChild(paraNode);
    }

    @Override
    public final void onStart(String uri, Attributes atts) {
        // Starting a note element replaces node. This means each handler instance yields one note
        // per onStart.
        node = new GenericElement();
    }
}
