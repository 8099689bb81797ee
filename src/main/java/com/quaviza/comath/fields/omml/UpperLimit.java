/*
 * Builds a model Underbrace with the converted e Line as content and the lim Label as label. Both
 * children must be present. Null is returned when either is missing or when both convert to null.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Label;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Underbrace;

public final class UpperLimit extends OmmlNode {

    @Override
    public final Element2 convert() {
        BaseElement e = (BaseElement) getChild("e");
        Limit lim = (Limit) getChild("lim");

        if (e == null || lim == null) {
            return null;
        }
        Line content = (Line) e.convert();
        Label label = (Label) lim.convert();

        // One null part is kept as a null field: if e converts to null, the Underbrace still
        // carries the label.
        if (content == null && label == null) {
            return null;
        }
        Underbrace underbrace = new Underbrace();
        underbrace.content = content;
        underbrace.label = label;
        return underbrace;
    }
}
