/*
 * Builds a LineStyleList from a line style list element. Each ln child is parsed by a LineHandler,
 * any other child by a NamedElementHandler, and each non-null node is appended in onChildEnd.
 * Unlike the other parsers here, it extends DelegatingElementHandler rather than ElementHandler,
 * but it uses the same node and child fields.
 */
package com.quaviza.p.theme;

import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.fill.DelegatingElementHandler;
import com.quaviza.handler.line.LineHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.LineStyleList;

import org.xml.sax.Attributes;

public final class LineStyleParser extends DelegatingElementHandler {

    public LineStyleParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new LineStyleList();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // The match ignores case, so "LN" is also parsed as a line.
        if (name.equalsIgnoreCase("ln")) {
            child = new LineHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        if (child != null) {
            // Null nodes are skipped, so the list keeps only the children that produced a node, in
            // order.
            node.addChild(child);
        }

    }

}
