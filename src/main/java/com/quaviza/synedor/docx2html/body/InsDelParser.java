/*
 * Builds a Row node from an inserted or deleted region, appending each run in order and storing
 * other children by name. Each run is marked hidden or visible through DrawableNode.setHidden,
 * using the parser's deleted flag.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.docx2html.model.inline.Row;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.DrawableNode;

import org.xml.sax.Attributes;

public final class InsDelParser extends ElementHandler {

    /**
     * Defaults to false, so the one-argument constructor leaves collected runs visible.
     */
    private boolean deleted;

    public InsDelParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    /**
     * This constructor sets deleted to true, so each run collected is given setHidden(true).
     */
    public InsDelParser(StyleResolver nodeFactory, boolean deleted) {
        super(nodeFactory);
        this.deleted = true;
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        node = new Row();
    }

    @Override
    public final void onChildStart(String uri, String localname, String name,
                                Attributes attributes) {
        if (localname.equalsIgnoreCase("r")) {
            child = new RunHandler(nodeFactory);
            child.beginElement(uri, localname, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(uri, localname, name, attributes);
        }
    }

    /**
     * Character data directly inside the element is ignored.
     */
    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
        StyleMap c = child.getNode();
        if (c != null) {
            // A node of TYPE_RUN type is cast to DrawableNode, so TYPE_RUN must only come from nodes of that
            // class or this throws ClassCastException.
            if (c.type == OoxmlConstants.TYPE_RUN) {
                ((DrawableNode) c).setHidden(deleted);
                node.addChild(c);
            } else {
                // Non-run children are keyed by their node name rather than appended.
                String key = c.name;
                node.putChild(key, c);
            }
        }
    }
}
