/*
 * Assembles a Paragraph node from a paragraph element's children. onChildStart maps pPr, r, br,
 * fld, endParaRPr and m to their parsers, and any other name to NamedElementHandler. onChildEnd
 * then either keys the result or appends it, so runs, breaks and fields keep document order.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.Paragraph;

import org.xml.sax.Attributes;

public final class ParagraphParser extends ElementHandler {
    public ParagraphParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        if (name.equalsIgnoreCase("pPr")) {
            child = new ParagraphPropertiesParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("r")) {
            child = new RunParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("br")) {
            child = new RunParser2(this.nodeFactory);
        } else if (name.equalsIgnoreCase("fld")) {
            child = new ParagraphContentParser(nodeFactory);
        } else if (name.equalsIgnoreCase("endParaRPr")) {
            child = new GroupPropertiesParser(nodeFactory);
        } else if (name.equalsIgnoreCase("m")) {
            child = new MathParagraphParser(nodeFactory);
        } else {
            child = new NamedElementHandler(this.nodeFactory);
        }
        // One beginElement call serves every branch, so each branch only has to assign child.
        this.child.beginElement(namespace, name, qName, attrs);
    }

    @Override
    public final void onStart(String str, Attributes attrs) {
        node = new Paragraph();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap == null) {
            return;
        }
        // Branches on the returned node's own name. Property nodes are keyed by the element name,
        // a math node goes under m, and everything else is appended. For example, children r, br,
        // r give three appended entries in that order.
        if (styleMap.name.equalsIgnoreCase("pPr") || styleMap.name.equalsIgnoreCase("endParaRPr")) {
            node.putChild(name, styleMap);
        } else if (styleMap.name.equalsIgnoreCase("m")) {
            node.putChild("m", styleMap);
        } else {
            node.addChild(styleMap);
        }
    }
}
