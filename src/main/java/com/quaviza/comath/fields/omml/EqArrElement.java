/*
 * Converts each non-null child in order and appends the non-null results to a new Row. An empty
 * Row is returned when there are no children.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Row;

public final class EqArrElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        Row row = new Row();

        if (children == null) {
            return row;
        }

        for (int i = 0; i < children.size(); i++) {
            OmmlNode node = (OmmlNode) children.get(i);
            if (node != null) {
                Element2 element2 = node.convert();
                // Children whose conversion yields null add nothing to the Row.
                if (element2 != null) {
                    row.add(element2);
                }
            }
        }

        return row;
    }
}
