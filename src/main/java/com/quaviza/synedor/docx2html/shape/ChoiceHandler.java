/*
 * Parses a Choice branch into a VmlShapeNode typed TYPE_CHOICE. drawing children go to
 * DrawingHandler and textbox content goes to RunHandler; other children get no new handler.
 * Finished drawing nodes are appended to the child list, while textbox content is stored under its
 * element name as spelled in the document.
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.model.shape2.VmlShapeNode;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ChoiceHandler extends ElementHandler {
    public ChoiceHandler(StyleResolver node) {
        super(node);
    }

    @Override
    public final void onChildStart(String paramString1, String paramString2, String paramString3, Attributes attributes) {
        if (paramString2.equalsIgnoreCase("drawing")) {
            this.child = new DrawingHandler(this.nodeFactory);
            this.child.beginElement(paramString1, paramString2, paramString3, attributes);
            // Returning here keeps drawing from also being tested against the textbox names.
            return;
        }
        if ((paramString2.equalsIgnoreCase(OoxmlConstants.TXBX_CONTENT)) || (paramString2.equalsIgnoreCase(OoxmlConstants.TAG_TXBX))) {
            this.child = new RunHandler(this.nodeFactory);
            this.child.beginElement(paramString1, paramString2, paramString3, attributes);
        }
    }

    @Override
    public final void onStart(String paramString, Attributes paramAttributes) {
        this.node = new VmlShapeNode();
        this.node.type = OoxmlConstants.TYPE_CHOICE;
    }

    @Override
    public final void onChildEnd(String paramString1, String paramString2, String paramString3) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap != null) {
            // A node typed TYPE_DRAWING_ELEMENT is listed whatever its element name. Otherwise
            // only the textbox names are kept, and any other node is dropped.
            if (styleMap.type == OoxmlConstants.TYPE_DRAWING_ELEMENT) {
                this.node.addChild(styleMap);
                return;
            }
            if ((paramString2.equalsIgnoreCase(OoxmlConstants.TXBX_CONTENT)) || (paramString2.equalsIgnoreCase(OoxmlConstants.TAG_TXBX))) {
                this.node.putChild(paramString2, styleMap);
            }
        }
    }
}
