/*
 * Builds the body of a document part and hands the results to the shared nodeFactory. Background
 * or fill elements go to a BackgroundParser, body to a BodyContentParser, and a root document
 * element of the main part becomes a StyleMap passed to nodeFactory.onElement. When body or
 * document closes, node takes the body handler's result. Parts that are not the main part push
 * that result to nodeFactory and open a new block when the document ends.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.docx2html.body.BackgroundParser;
import com.quaviza.synedor.docx2html.body.BodyContentParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class DocumentBodyParser extends DocumentHandler {

    /**
     * Created on the first body element and reused after that, so hasBody tells whether a body has
     * been seen.
     */
    private BodyContentParser bodyHandler = null;
    private ElementHandler backgroundHandler = null;
    private ElementHandler fallbackHandler = null;
    private boolean isMainPart = false;

    public DocumentBodyParser(StyleResolver mapping, boolean isMainPart) {
        super(mapping);
        this.isMainPart = isMainPart;
    }

    public final boolean hasBody() {
        return bodyHandler != null;
    }

    @Override
    public final void onElementStart(String uri, String name, String qName, Attributes atts) {
        if (name.equalsIgnoreCase("background") || name.equalsIgnoreCase("fill")) {
            if (backgroundHandler == null)
                backgroundHandler = new BackgroundParser(nodeFactory);

            // Matching ignores case, and both background and fill reuse the one BackgroundParser.
            child = backgroundHandler;
            child.beginElement(uri, name, qName, atts);

            StyleMap bg = child.getNode();
            // After setup the node is renamed, so a fill element is also stored as "background".
            bg.name = "background";
        } else if (name.equalsIgnoreCase("body")) {
            if (bodyHandler == null)
                bodyHandler = new BodyContentParser(nodeFactory, isMainPart, false);

            child = bodyHandler;
            child.beginElement(uri, name, qName, atts);

            // The background can only be attached if it appeared before the body. A background
            // that arrives after the body start is never linked under this key.
            if (backgroundHandler != null)
                child.getNode().putChild("Key_Document_Bg", backgroundHandler.getNode());
        } else if (name.equalsIgnoreCase("document") && isMainPart) {
            // Root element of the main part only. It records the prefixed name, the local name and
            // the namespace URI (kept in localName), then copies the attributes.
            StyleMap style = new StyleMap();
            style.namespacePrefix = qName;
            style.name = name;
            style.localName = uri;

            ElementHandler.applyAttributes(style, atts);

            nodeFactory.onElement(style);
        }
    }

    @Override
    public final void onElementClosed(String name) {
        if (name.equalsIgnoreCase("body")) {
            node = child.getNode();
            if (nodeFactory != null && !this.isMainPart)
                nodeFactory.pushElement(node);
        } else if (child instanceof BodyContentParser && name.equalsIgnoreCase("document")) {
            node = child.getNode();
            if (nodeFactory != null && !this.isMainPart)
                nodeFactory.pushElement(node);
        }
    }

    @Override
    public final void onDocumentEnd() {
        // For parts that are not the main part, the node is cleared once it has been pushed. The
        // result then lives only in nodeFactory.
        if (nodeFactory != null && !this.isMainPart) {
            nodeFactory.beginBlock();
            node = null;
        }
    }
}
