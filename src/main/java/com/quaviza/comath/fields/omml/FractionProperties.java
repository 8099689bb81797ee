package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Newline;

public final class FractionProperties extends OmmlNode {


    /**
     * Wraps the converted children in a Newline container in document order. With no children it returns an
     * empty Newline, never null.
     */
    @Override
    public final Element2 convert() {

        Newline frame = new Newline();
        if (children == null) {
            return frame;
        }
        for (int i = 0; i < children.size(); i++) {
            OmmlNode node = (OmmlNode) children.get(i);
            if (node != null) {
                Element2 element = node.convert();
                if (element != null) {
                    frame.add(element);
                }
            }
        }
        return frame;
    }
}
