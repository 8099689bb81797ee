/*
 * Wraps the converted Line of the node's "e" child in a Parenthesis. It returns null when that
 * child is absent or converts to null.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Parenthesis;

public final class BoxElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        BaseElement base = (BaseElement) getChild("e");
        if (base == null) {
            return null;
        }

        Element2 element2 = base.convert();
        if (element2 == null) {
            return null;
        }

        // No properties child is read here, so no color or font size is set.
        Parenthesis parenthesis = new Parenthesis();
        parenthesis.content = (Line) element2;

        return parenthesis;
    }
}
