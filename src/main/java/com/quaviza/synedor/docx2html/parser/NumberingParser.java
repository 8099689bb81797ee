/*
 * Builds the numbering model from num and abstractNum definitions. onDocumentStart2 creates the
 * NumberingModel with two id-keyed tables, stored under "num" and "abstractNum". Each definition
 * is parsed by one handler per kind that is reused. When a definition closes, its node is
 * registered in the matching table under its id attribute. The document-start callback must run
 * before any element, because the tables it creates are written on close.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.synedor.docx2html.model.NumberingModel;
import com.quaviza.synedor.docx2html.model.numbering.Highlight;
import com.quaviza.synedor.docx2html.model.numbering.AbstractNumCollection;
import com.quaviza.synedor.docx2html.numbering.AbstractNumHandler;
import com.quaviza.synedor.docx2html.numbering.NumHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class NumberingParser extends DocumentHandler {

    /**
     * There is one instance for all num elements. Its node must be read on close, before the next
     * num element restarts it.
     */
    private NumHandler numHandler = null;
    private AbstractNumHandler abstractNumHandler = null;
    private Highlight numTable = null;
    private AbstractNumCollection abstractNumTable = null;

    public NumberingParser(StyleResolver styleMapping) {
        super(styleMapping);
    }

    @Override
    public final void onDocumentStart2() {
        node = new NumberingModel();
        numTable = new Highlight();
        abstractNumTable = new AbstractNumCollection();
        // The tables are attached before parsing, so later entries show up in the model without
        // being attached again.
        node.putChild("num", numTable);
        node.putChild("abstractNum", abstractNumTable);
    }

    @Override
    public final void onElementStart(String uri, String name, String qName, Attributes atts) {
        if (name.equalsIgnoreCase("num")) {
            if (numHandler == null)
                numHandler = new NumHandler(nodeFactory);

            child = numHandler;
            child.beginElement(uri, name, qName, atts);
        } else if (name.equalsIgnoreCase("abstractNum")) {
            if (abstractNumHandler == null)
                abstractNumHandler = new AbstractNumHandler(nodeFactory);

            child = abstractNumHandler;
            child.beginElement(uri, name, qName, atts);
        }
    }

    @Override
    public final void onElementClosed(String name) {
        // This runs for every closing element. The name checks below decide whether the current
        // child's node is stored.
        StyleMap child = this.child.getNode();
        StyleMap listNode;
        String id;

        if (child != null) {
            if (name.equalsIgnoreCase("num")) {
                listNode = child;
                // For example, a num element with numId="3" is stored in numTable under the key
                // "3".
                id = listNode.getAttribute("numId");
                // A definition without its id attribute is parsed but not registered anywhere.
                if (id != null)
                    numTable.putChild(id, listNode);
            } else if (name.equalsIgnoreCase("abstractNum")) {
                listNode = child;
                // abstractNum entries are keyed by abstractNumId, so a num that refers to an
                // abstractNum id can find it in this table.
                id = listNode.getAttribute("abstractNumId");
                if (id != null)
                    abstractNumTable.putChild(id, listNode);
            }
        }
    }

    @Override
    public final void onDocumentEnd() {}
}
