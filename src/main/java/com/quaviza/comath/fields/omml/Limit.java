/*
 * Collects the converted children, in order and without null results, into a model Label.
 * LowerLimit and UpperLimit use it as their label, and with no children the Label is empty.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Label;

public final class Limit extends OmmlNode {

    @Override
    public final Element2 convert() {
        Label group = new Label();

        if (children == null) {
            return group;
        }

        Element2 item;
        for (int i = 0; i < children.size(); i++) {
            item = ((OmmlNode) children.get(i)).convert();
            if (item != null) {
                group.add(item);
            }
        }
        return group;
    }
}
