/*
 * Converts a node's "e" base and "sup" children into an Underscript. The base Line goes into
 * second and the superscript Sequence into first. Color and font size are copied from an optional
 * "sSupPr"/ctrlPr/rPr chain.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Sequence;
import com.quaviza.comath.model.Underscript;
import com.quaviza.drawing.RunProperties;

public final class SuperscriptElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        BaseElement base = (BaseElement) getChild("e");
        SuperscriptChildren sup = (SuperscriptChildren) getChild("sup");
        SuperscriptPrElement superscriptPr = (SuperscriptPrElement) getChild("sSupPr");

        // The "sSupPr" child plays no part in this check, so a node holding only properties
        // returns null here at once.
        if (base == null && sup == null) {
            return null;
        }

        Line second = base != null ? (Line) base.convert() : null;
        Sequence first = sup != null ? (Sequence) sup.convert() : null;

        if (second == null && first == null) {
            return null;
        }

        Underscript underscript = new Underscript();
        // Either slot may be null when its child is missing.
        underscript.second = second;
        underscript.first = first;

        if (superscriptPr != null) {
            DelimiterElement ctrlPr = (DelimiterElement) superscriptPr.getChild("ctrlPr");
            RunProperties rPr = ctrlPr == null ? null : (RunProperties) ctrlPr.getChild("rPr");
            // Formatting is copied only when both ctrlPr and its rPr child exist.
            if (rPr != null) {
                underscript.color = rPr.getColor();
                underscript.setFontSize(Integer.parseInt(rPr.getFontSize()));
            }
        }

        return underscript;
    }
}
