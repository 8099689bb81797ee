/*
 * Converts a node with optional "e", "sub", "sup" and "sSubSupPr" children into a Subsuperscript.
 * Its third, first and second slots hold the converted base Line, subscript Group and superscript
 * Sequence. Run color and font size are copied from sSubSupPr/ctrlPr/rPr when that chain exists.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Group;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Sequence;
import com.quaviza.comath.model.Subsuperscript;
import com.quaviza.drawing.RunProperties;

public final class SubSupElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        BaseElement base = (BaseElement) getChild("e");
        SubscriptChildren sub = (SubscriptChildren) getChild("sub");
        SuperscriptChildren sup = (SuperscriptChildren) getChild("sup");
        SubSupPrElement subSupPr = (SubSupPrElement) getChild("sSubSupPr");

        // Null comes back only when none of the four children exists. A node holding just
        // sSubSupPr passes this test but is rejected by the next one.
        if (base == null && sub == null && sup == null && subSupPr == null) {
            return null;
        }

        Line third = base == null ? null : (Line) base.convert();
        Group first = sub == null ? null : (Group) sub.convert();
        Sequence second = sup == null ? null : (Sequence) sup.convert();

        // Any one converted part is enough to build the result, and the missing slots stay null.
        if (third == null && first == null && second == null) {
            return null;
        }

        Subsuperscript subsuperscript = new Subsuperscript();
        subsuperscript.third = third;
        subsuperscript.first = first;
        subsuperscript.second = second;

        if (subSupPr != null) {
            DelimiterElement ctrlPr = (DelimiterElement) subSupPr.getChild("ctrlPr");
            RunProperties rPr = ctrlPr == null ? null : (RunProperties) ctrlPr.getChild("rPr");
            if (rPr != null) {
                subsuperscript.color = rPr.getColor();
                // Integer.parseInt throws NumberFormatException if the font size is not a
                // decimal integer.
                if (rPr.getFontSize() != null) {
                    subsuperscript.setFontSize(Integer.parseInt(rPr.getFontSize()));
                }
            }
        }

        return subsuperscript;
    }
}
