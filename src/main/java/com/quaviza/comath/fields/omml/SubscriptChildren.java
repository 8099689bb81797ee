/*
 * Converts each non-null child in order and adds the non-null results to a new Group. With no
 * children it returns an empty Group.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Group;

public final class SubscriptChildren extends OmmlNode {
    @Override
    public final Element2 convert() {
        Group group = new Group();

        if (children == null) {
            return group;
        }

        for (int i = 0; i < children.size(); i++) {
            OmmlNode node = (OmmlNode) children.get(i);
            if (node != null) {
                Element2 element2 = node.convert();
                // Null conversions are skipped, so the Group can be empty even when children
                // exist.
                if (element2 != null) {
                    group.add(element2);
                }
            }
        }

        return group;
    }
}
