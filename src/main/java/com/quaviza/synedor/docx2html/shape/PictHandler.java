/*
 * Parses a Fallback branch into a ParagraphNodeB holding the shapes of its pict children. Only
 * pict children get a handler, ShapeTagHandler. Only finished nodes typed TYPE_PICT_ELEMENT are
 * appended, in document order.
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.paragraph.ParagraphNodeB;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class PictHandler extends ElementHandler {
    public PictHandler(StyleResolver node) {
        super(node);
    }

    @Override
    public final void onChildStart(String paramString1, String localName, String paramString2, Attributes paramAttributes) {
        if (localName.equalsIgnoreCase("pict")) {
            this.child = new ShapeTagHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        }
    }

    @Override
    public final void onStart(String paramString, Attributes paramAttributes) {
        this.node = new ParagraphNodeB();
    }

    @Override
    public final void onChildEnd(String paramString1, String paramString2, String paramString3) {
        StyleMap styleMap = this.child.getNode();
        // Both conditions are needed: a null node, or one of another type, is dropped.
        if ((styleMap != null) && (styleMap.type == OoxmlConstants.TYPE_PICT_ELEMENT))
            this.node.addChild(styleMap);
    }
}
