/*
 * Builds a VmlGroupNode named "drawing" from a drawing element. AnchorHandler parses its inline
 * and anchor children, and the generic handler parses every other child.
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.model.shape2.VmlGroupNode;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Parses a drawing element: inline and anchor children are added as child nodes,
 * any other child is stored under its element name.
 */
public final class DrawingHandler extends ElementHandler {
    public DrawingHandler(StyleResolver node) {
        super(node);
    }

    @Override
    public final void onChildStart(String paramString1, String localName, String paramString2, Attributes paramAttributes) {
        // inline and anchor share AnchorHandler, whose onStart tells them apart by element name
        // and sets the node type that onChildEnd tests.
        if (localName.equalsIgnoreCase(OoxmlConstants.INLINE)) {
            this.child = new AnchorHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else if (localName.equalsIgnoreCase("anchor")) {//anchor
            this.child = new AnchorHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        }
    }

    @Override
    public final void onStart(String paramString, Attributes paramAttributes) {
        this.node = new VmlGroupNode();
        this.node.name = "drawing";
    }

    @Override
    public final void onChildEnd(String paramString1, String localName, String paramString2) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap != null) {
            // The test uses the node type, not the element name, so several inline or anchor
            // drawings in one element are all kept in order. Any other child with a repeated name
            // goes under the same key again.
            if (styleMap.type == OoxmlConstants.TYPE_INLINE){
                this.node.addChild(styleMap);
            }else if (styleMap.type == OoxmlConstants.TYPE_ANCHOR){
                this.node.addChild(styleMap);
            }else {
                this.node.putChild(localName,styleMap);
            }
        }
    }

    @Override
    public final void onText(char[] paramArrayOfChar, int paramInt1, int paramInt2) {
    }
}
