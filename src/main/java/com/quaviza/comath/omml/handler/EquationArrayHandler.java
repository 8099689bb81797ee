/*
 * Builds a MatrixElement from an eqArr element. Its eqArrPr child is parsed by EqArrPrParser and
 * each e child by an ArgumentHandler. onChildEnd then files each result into the node that onStart
 * created, and any other child name is ignored.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.comath.fields.omml.MatrixElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;

import org.xml.sax.Attributes;

public final class EquationArrayHandler extends ElementHandler {

    public EquationArrayHandler(StyleResolver styleResolver){
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("eqArrPr")) {
            child = new EqArrPrParser(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("e")) {
            child = new ArgumentHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onStart(String qName, Attributes attributes) {
        node = new MatrixElement();
    }

    @Override
    public final void onChildEnd(String uri, String localName, String qName) {
        StyleMap e = child.getNode();
        if (e != null) {
            // The eqArrPr result is stored under the key "dPr" rather than its own element name,
            // and it receives no type code.
            if (e.name.equalsIgnoreCase("eqArrPr")) {
                node.putChild("dPr", e);
            } else if (e.name.equalsIgnoreCase("e")) {
                e.type = 23;
                node.addChild(e);
            }
        }
    }
}
