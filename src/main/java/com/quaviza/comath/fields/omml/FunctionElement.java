/*
 * Converts each non-null child in order and adds the non-null results to a new Column. With no
 * children it returns an empty Column.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Column;
import com.quaviza.comath.model.Element2;

public final class FunctionElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        Column column = new Column();

        if (children == null) {
            return column;
        }

        for (int i = 0; i < children.size(); i++) {
            OmmlNode node = (OmmlNode) children.get(i);
            if (node != null) {
                Element2 element2 = node.convert();
                // A child converting to null leaves no entry in the Column.
                if (element2 != null) {
                    column.add(element2);
                }
            }
        }

        return column;
    }
}
