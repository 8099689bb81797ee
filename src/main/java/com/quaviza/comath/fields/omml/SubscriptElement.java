/*
 * Converts a node's "e" base and "sub" children into a Superscript. The base Line goes into second
 * and the subscript Group into first. Color and font size come from an optional
 * "sSubPr"/ctrlPr/rPr chain.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Group;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Superscript;
import com.quaviza.drawing.RunProperties;

public final class SubscriptElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        BaseElement base = (BaseElement) getChild("e");
        SubscriptChildren sub = (SubscriptChildren) getChild("sub");
        SubscriptPrElement subPr = (SubscriptPrElement) getChild("sSubPr");

        // A node holding only sSubPr gets past this check. It still returns null below, since both
        // converted parts are then null.
        if (base == null && sub == null && subPr == null) {
            return null;
        }

        Line second = base == null ? null : (Line) base.convert();
        Group first = sub == null ? null : (Group) sub.convert();

        if (second == null && first == null) {
            return null;
        }

        Superscript superscript = new Superscript();
        // Either slot may be null when its child was absent.
        superscript.second = second;
        superscript.first = first;

        if (subPr != null) {
            DelimiterElement ctrlPr = (DelimiterElement) subPr.getChild("ctrlPr");
            RunProperties rPr = ctrlPr == null ? null : (RunProperties) ctrlPr.getChild("rPr");
            // Formatting is copied only when both ctrlPr and its rPr child exist.
            if (rPr != null) {
                superscript.color = rPr.getColor();
                superscript.setFontSize(Integer.parseInt(rPr.getFontSize()));
            }
        }

        return superscript;
    }
}
