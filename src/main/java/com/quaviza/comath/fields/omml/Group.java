/*
 * Converts the children in order into a model Document2 and skips null results. With no children
 * it returns an empty Document2.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Document2;
import com.quaviza.comath.model.Element2;

public final class Group extends OmmlNode {

    @Override
    public final Element2 convert() {
        Document2 group = new Document2();
        if (children == null) {
            return group;
        }
        Element2 element;
        for (int i = 0; i < children.size(); i++) {
            // The cast holds because addChild stores every child as an OmmlNode.
            element = ((OmmlNode) children.get(i)).convert();
            if (element != null) {
                group.add(element);
            }
        }
        return group;
    }
}
