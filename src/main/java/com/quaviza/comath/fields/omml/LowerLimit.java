package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Label;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.elements.MathLimit;

public final class LowerLimit extends OmmlNode {

    /**
     * Builds a MathLimit. Both e and lim are converted unconditionally, so each must be present.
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
        MathLimit limit = new MathLimit();
        limit.content = content;
        limit.label = label;
        return limit;
    }
}
