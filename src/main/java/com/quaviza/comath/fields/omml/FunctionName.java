/*
 * Converts each non-null child in order and adds the non-null results to a model Space. Function2
 * uses that Space as its label. With no children the Space comes back empty, never null.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Space;

public final class FunctionName extends OmmlNode {

    @Override
    public final Element2 convert() {
        Space group = new Space();
        if (children == null) {
            return group;
        }
        for (int i = 0; i < children.size(); i++) {
            OmmlNode node = (OmmlNode) children.get(i);
            if (node != null) {
                Element2 element = node.convert();
                if (element != null) {
                    group.add(element);
                }
            }
        }
        return group;
    }
}
