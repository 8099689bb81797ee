/*
 * Builds a ListNode from a run-like element. The node carries the element's attributes, its
 * paragraph and run properties under the fixed keys "pPr" and "rPr", and each text element in
 * order. Text goes through TextParser, properties through ParagraphPropsHandler and
 * RunPropertiesParser, and any other child through NamedElementHandler.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.synedor.docx2html.numbering.ParagraphPropsHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.ListNode;

import org.xml.sax.Attributes;

public final class RunParser extends ElementHandler {

    public RunParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        node = new ListNode();
        applyAttributes(attributes);
    }

    @Override
    public final void onChildStart(String uri, String localname, String name,
                                Attributes attributes) {
        if (localname.equalsIgnoreCase("pPr")) {
            child = new ParagraphPropsHandler(nodeFactory);
        } else if (localname.equalsIgnoreCase("rPr")) {
            child = new RunPropertiesParser(nodeFactory);
        } else if (localname.equalsIgnoreCase("t")) {
            child = new TextParser(nodeFactory);
        } else {
            child = new NamedElementHandler(nodeFactory);
        }
        child.beginElement(uri, localname, name, attributes);
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            // Properties are keyed so they can be looked up directly. Several t elements are
            // appended in order as separate children.
            if (childNode.name.equalsIgnoreCase("pPr")) {
                node.putChild("pPr", childNode);
            }else if(childNode.name.equalsIgnoreCase("rPr")){
                node.putChild("rPr", childNode);
            }else if(childNode.name.equalsIgnoreCase("t")){
                node.addChild(childNode);
            }else {
                // Other children are keyed by the element's local name, not by the node name that
                // the branches above test.
                node.putChild(localname, childNode);
            }
        }
    }
 
}
