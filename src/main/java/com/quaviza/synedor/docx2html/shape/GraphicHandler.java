/*
 * Parses a graphic element into a StyleMap named after the name given to onStart. pic children go
 * to PictureParser and graphicData children go to DrawingParser; other children get no new
 * handler. The two results are kept under fixed keys, so a later pic or graphicData is stored
 * under the same key again.
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawing2.DrawingParser;
import com.quaviza.drawing2.PictureParser;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class GraphicHandler extends ElementHandler {
    public GraphicHandler(StyleResolver node) {
        super(node);
    }

    @Override
    public final void onChildStart(String paramString1, String localName, String paramString2, Attributes paramAttributes) {
        if (localName.equalsIgnoreCase("pic")) {
            this.child = new PictureParser(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else if (localName.equalsIgnoreCase("graphicData")){
            this.child = new DrawingParser(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        }
    }

    @Override
    public final void onStart(String qName, Attributes attrs) {
        this.node = new StyleMap();
        this.node.name = qName;
    }

    @Override
    public final void onChildEnd(String paramString1, String localName, String paramString2) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap != null) {
            // The name check is guarded against null and comes first, so a graphicData node is
            // keyed "graphicData" whatever its type. A node typed TYPE_GRAPHIC_CHILD is keyed
            // "pic", and any other node is dropped.
            if(styleMap.name != null && styleMap.name.equalsIgnoreCase("graphicData")){
                this.node.putChild("graphicData", styleMap);
            }else if (styleMap.type == OoxmlConstants.TYPE_GRAPHIC_CHILD) {
                this.node.putChild("pic", styleMap);
            }
        }
    }
}
