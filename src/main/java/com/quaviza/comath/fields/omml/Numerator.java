/*
 * Converts each non-null child in order and keeps the non-null results in a model Placeholder.
 * Fraction casts this result to Placeholder and uses it as the equation label. With no children
 * the Placeholder is returned empty.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Placeholder;

public final class Numerator extends OmmlNode {

    @Override
    public final Element2 convert() {
        Placeholder group = new Placeholder();
        if (children == null) {
            return group;
        }

        Element2 item;
        OmmlNode node;
        for (int i = 0; i < children.size(); i++) {
            node = (OmmlNode) children.get(i);
            if (node != null) {
                item = node.convert();
                if (item != null) {
                    group.add(item);
                }
            }
        }
        return group;
    }
}
