package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Frame;

public final class FractionProperties extends OmmlNode {


    /**
     * Wraps the converted children in a Frame in document order. With no children it returns an
     * empty Frame, never null.
     */
    @Override
    public final Element2 convert() {

        Frame frame = new Frame();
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
