/*
 * Parses textbox or position content into a StyleMap whose children are stored under their element
 * names. Children named POS_OFFSET, ALIGN, PCT_POS_H_OFFSET or PCT_POS_V_OFFSET go to ValueParser;
 * every other child goes to the generic handler.
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.body.ValueParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class RunHandler extends ElementHandler {
    public RunHandler(StyleResolver node) {
        super(node);
    }

    @Override
    public final void onChildStart(String paramString1, String localName, String paramString2, Attributes paramAttributes) {
        // These names are compared case-sensitively with equals, so a differently cased name falls
        // to the generic handler.
        if(localName.equals(OoxmlConstants.POS_OFFSET)){
            this.child = new ValueParser(this.nodeFactory);
        }else if(localName.equals(OoxmlConstants.ALIGN)){
            this.child = new ValueParser(this.nodeFactory);
        }else if(localName.equals(OoxmlConstants.PCT_POS_H_OFFSET)){
            this.child = new ValueParser(this.nodeFactory);
        }else if(localName.equals(OoxmlConstants.PCT_POS_V_OFFSET)){
            this.child = new ValueParser(this.nodeFactory);
        }else {
            this.child = new NamedElementHandler(this.nodeFactory);
        }
        // The handler is started once here, after the choice, so every branch begins the same way.
        this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
    }

    @Override
    public final void onStart(String paramString, Attributes paramAttributes) {
        this.node = new StyleMap();
    }

    @Override
    public final void onChildEnd(String paramString1, String localName, String paramString2) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap != null) {
            // A later child with the same element name is stored under the same key again.
            this.node.putChild(localName,styleMap);
        }
    }

    @Override
    public final void onText(char[] paramArrayOfChar, int paramInt1, int paramInt2) {
    }
}
