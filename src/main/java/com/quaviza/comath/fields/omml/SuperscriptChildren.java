/*
 * Converts each non-null child in order and adds the non-null results to a new Sequence. An empty
 * Sequence is returned when there are no children.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Sequence;

public final class SuperscriptChildren extends OmmlNode {
    @Override
    public final Element2 convert() {
        Sequence sequence = new Sequence();

        if (children == null) {
            return sequence;
        }

        for (int i = 0; i < children.size(); i++) {
            OmmlNode node = (OmmlNode) children.get(i);
            if (node != null) {
                Element2 element2 = node.convert();
                if (element2 != null) {
                    // Conversions that return null are left out of the Sequence.
                    sequence.add(element2);
                }
            }
        }

        return sequence;
    }
}
