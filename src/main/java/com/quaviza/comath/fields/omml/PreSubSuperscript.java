/*
 * Converts the e, sub and sup children into a model Integral: the e Line becomes third, the sub
 * Group first and the sup Sequence second. The optional sPrePr supplies color and font size
 * through its ctrlPr and rPr children. For example, with only sup present, third and first stay
 * null and second holds the Sequence.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Integral;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Sequence;
import com.quaviza.drawing.RunProperties;

public final class PreSubSuperscript extends OmmlNode {

    @Override
    public final Element2 convert() {

        // Data error
        BaseElement e = (BaseElement) getChild("e");
        SubscriptChildren sub = (SubscriptChildren) getChild("sub");
        SuperscriptChildren sup = (SuperscriptChildren) getChild("sup");
        PreSubSuperscriptProperties sPrePr = (PreSubSuperscriptProperties) getChild("sPrePr");
        // This guard rejects only the all-missing case. A missing e, sub or sup converts to null
        // below, and without sPrePr no run properties are read.
        if (e == null && sub == null && sup == null && sPrePr == null) {
            return null;
        }

        // Get each value
        Line content = e == null ? null : (Line) e.convert();
        // The casts require sub to convert to a model Group and sup to a Sequence.
        com.quaviza.comath.model.Group subscript = sub == null ? null : (com.quaviza.comath.model.Group) sub.convert();
        Sequence superscript = sup == null ? null : (Sequence) sup.convert();

        // Returning null here means any Integral produced has at least one non-null part.
        if (content == null && subscript == null && superscript == null) {
            return null;
        }

        Integral integral = new Integral();
        integral.third = content;
        integral.first = subscript;
        integral.second = superscript;

        DelimiterElement ctrlPr = sPrePr == null ? null : (DelimiterElement) sPrePr.getChild("ctrlPr");
        RunProperties rPr = ctrlPr == null ? null : (RunProperties) ctrlPr.getChild("rPr");
        // The font size must be an integer string; Integer.parseInt below throws
        // NumberFormatException otherwise.
        if (rPr != null) {
            integral.color = rPr.getColor();
            // 设置字号
            integral.setFontSize(Integer.parseInt(rPr.getFontSize()));
        }
        return integral;
    }
}
