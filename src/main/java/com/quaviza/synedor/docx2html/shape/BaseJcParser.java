package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Reads a VML shape's formulas (v:formulas). Each v:f equation is added, in order, to the node
 * factory's stack, where the shape parser reads it back as the guide "@index"; the node keeps the
 * equations as f children too.
 */
public final class BaseJcParser extends ElementHandler {

    public BaseJcParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String localName, Attributes attributes) {
        this.node = new StyleMap();
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("f")) {
            String eqn = attributes.getValue("eqn");
            if (eqn != null) {
                this.nodeFactory.getStack().add(eqn);
                StyleMap formula = new StyleMap();
                formula.name = localName;
                applyAttributes(formula, attributes);
                this.node.addChild(formula);
            }
        }
    }
}
