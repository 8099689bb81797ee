/*
 * Converts each non-null child in order and appends the non-null results, each cast to Line, to a
 * model Group2's items. Matrix2 adds that Group2 as a table row. With no children an empty Group2
 * is returned.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Group2;
import com.quaviza.comath.model.Line;

public final class Row extends OmmlNode {

    @Override
    public final Element2 convert() {

        Group2 group = new Group2();
        if (children == null) {
            return group;
        }

        Line item;
        OmmlNode node;
        for (int i = 0; i < children.size(); i++) {
            node = (OmmlNode) children.get(i);
            if (node != null) {
                // Each cell child must convert to a Line, or the cast throws ClassCastException.
                item = (Line) node.convert();
                if (item != null) {
                    if (item != null) {
                        group.items.add(item);
                    }
                }
            }
        }
        return group;
    }
}
