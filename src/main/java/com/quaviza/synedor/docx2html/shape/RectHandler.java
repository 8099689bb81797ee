/*
 * Parses a container whose shape and rect children go to VmlShapeParser and whose other children
 * go to the generic handler. Every finished non-null node is appended, in document order, to a
 * VmlLineNode; nothing is stored by name.
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.docx2html.model.shape2.VmlLineNode;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class RectHandler extends ElementHandler {
    public RectHandler(StyleResolver node) {
        super(node);
    }

    @Override
    public final void onChildStart(String paramString1, String localName, String paramString2, Attributes paramAttributes) {
        // Names are compared ignoring case, so RECT and Rect are parsed as shapes too.
        if ((localName.equalsIgnoreCase("shape")) || (localName.equalsIgnoreCase("rect"))) {
            this.child = new VmlShapeParser(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        }
    }

    @Override
    public final void onStart(String paramString, Attributes paramAttributes) {
        this.node = new VmlLineNode();
    }

    @Override
    public final void onChildEnd(String paramString1, String paramString2, String paramString3) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap != null)
            this.node.addChild(styleMap);
    }
}
