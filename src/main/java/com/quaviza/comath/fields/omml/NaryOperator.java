package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Integral2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Sequence;
import com.quaviza.drawing.RunProperties;

public final class NaryOperator extends OmmlNode {

    /**
     * Builds an Integral2 with e in third, sub in first and sup in second. The operator character
     * becomes a model Style fontFamily.
     */
    @Override
    public final Element2 convert() {

        // Data error
        BaseElement e = (BaseElement) getChild("e");
        SubscriptChildren sub = (SubscriptChildren) getChild("sub");
        SuperscriptChildren sup = (SuperscriptChildren) getChild("sup");
        NaryProperties naryPr = (NaryProperties) getChild("naryPr");
        // The guard rejects only the case where all three are missing. Any missing part converts
        // to null below.
        if (e == null && sub == null && sup == null) {
            return null;
        }

        // Get each value
        Line content = e == null ? null : (Line) e.convert();
        com.quaviza.comath.model.Group subscript = sub == null ? null : (com.quaviza.comath.model.Group) sub.convert();
        Sequence superscript = sup == null ? null : (Sequence) sup.convert();

        // Returns null only when all three parts convert to null.
        if (content == null && subscript == null && superscript == null) {
            return null;
        }

        Integral2 integral = new Integral2();
        integral.third = content;
        integral.first = subscript;
        integral.second = superscript;
        // 运算符号
        com.quaviza.comath.model.Style style = new com.quaviza.comath.model.Style();
        // getOperator prefers chr's val and falls back to naryPr's own val attribute.
        if (naryPr != null) {
            style.fontFamily = naryPr.getOperator();
        }
        integral.setStyle(style);
        DelimiterElement ctrlPr = naryPr == null ? null : (DelimiterElement) naryPr.getChild("ctrlPr");
        RunProperties rPr = ctrlPr == null ? null : (RunProperties) ctrlPr.getChild("rPr");
        if (rPr != null) {
            integral.color = rPr.getColor();
            // 设置字号
            integral.setFontSize(Integer.parseInt(rPr.getFontSize()));
        }
        return integral;
    }
}
