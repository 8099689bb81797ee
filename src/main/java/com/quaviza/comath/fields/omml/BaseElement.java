/*
 * Converts each non-null child in order and collects the non-null results into a new Line. An
 * empty Line comes back when there are no children.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;

public final class BaseElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        Line line = new Line();

        if (children == null) {
            return line;
        }

        for (int i = 0; i < children.size(); i++) {
            OmmlNode node = (OmmlNode) children.get(i);
            if (node != null) {
                // Children that convert to null are dropped, so the Line can hold fewer items than
                // there are children.
                Element2 element2 = node.convert();
                if (element2 != null) {
                    line.add(element2);
                }
            }
        }

        return line;
    }
}
