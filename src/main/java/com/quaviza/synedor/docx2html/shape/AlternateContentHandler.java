/*
 * Parses an AlternateContent element into a ParagraphNodeA that collects the nodes of its Choice
 * and Fallback branches in document order. ChoiceHandler parses Choice and PictHandler parses
 * Fallback; other children get no new handler. AnchorHandler calls collect to merge a block it
 * stored earlier into this one.
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.document.paragraph.ParagraphNodeA;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class AlternateContentHandler extends ElementHandler {
    public AlternateContentHandler(StyleResolver node) {
        super(node);
    }

    @Override
    public final void onChildStart(String paramString1, String localName, String paramString2, Attributes paramAttributes) {
        if (localName.equalsIgnoreCase("Fallback")) {
            this.child = new PictHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else {
            if (localName.equalsIgnoreCase("Choice")) {
                this.child = new ChoiceHandler(this.nodeFactory);
                this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
            }
        }
    }

    @Override
    public final void onStart(String paramString, Attributes paramAttributes) {
        this.node = new ParagraphNodeA();
    }

    @Override
    public final void onChildEnd(String paramString1, String paramString2, String paramString3) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap != null)
            this.node.addChild(styleMap);
    }

    public final StyleMap collect(StyleMap styleMap) {
        // Appends the children of the given map to this node and returns this node; a null map, or
        // one without children, leaves the node as it is.
        if ((styleMap != null) && (styleMap.childList != null)) {
            this.node.addChildren(styleMap.childList);
        }
        return this.node;
    }
}
