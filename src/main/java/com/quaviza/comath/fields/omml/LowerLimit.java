package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Label;
import com.quaviza.comath.model.Line;

public final class LowerLimit extends OmmlNode {

    /**
     * Builds a model Limit. Both e and lim are converted unconditionally, so each must be present.
     * Returns null when both convert to null.
     */
    @Override
    public final Element2 convert() {

        BaseElement e = (BaseElement) getChild("e");
        Limit lim = (Limit) getChild("lim");
        if ((e == null) && (lim == null)) {
            return null;
        }

        Line content = (Line) e.convert();
        Label label = (Label) lim.convert();
        if (content == null && label == null) {
            return null;
        }
        com.quaviza.comath.model.Limit limit = new com.quaviza.comath.model.Limit();
        limit.content = content;
        limit.label = label;
        return limit;
    }
}
