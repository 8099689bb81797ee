package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Column;
import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Placeholder;
import com.quaviza.drawing.RunProperties;

public final class Fraction extends OmmlNode {

    /**
     * Returns null unless num and den are both present. fPr is optional; only its ctrlPr is read.
     */
    @Override
    public final Element2 convert() {

        Numerator numerator = (Numerator) getChild("num");
        FunctionElement functionElement = (FunctionElement) getChild("den");
        FractionProperties fractionPr = (FractionProperties) getChild("fPr");

        if (numerator == null || functionElement == null) {
            return null;
        }

        // num must convert to a Placeholder and den to a Column, or the casts throw.
        Placeholder mathChild = (Placeholder) numerator.convert();
        Column divideChild = (Column) functionElement.convert();
        com.quaviza.comath.model.Equation equation = new com.quaviza.comath.model.Equation();

        // A null conversion leaves the label or body at the model Equation's default.
        if (mathChild != null) {
            equation.label = mathChild;
        }
        if (divideChild != null) {
            equation.body = divideChild;
        }

        DelimiterElement ctrlPr = fractionPr == null ? null : (DelimiterElement) fractionPr.getChild("ctrlPr");
        if (ctrlPr != null) {
            RunProperties rPr = (RunProperties) ctrlPr.getChild("rPr");
            if (rPr != null) {
                equation.color = rPr.getColor();
                // 设置字号
                equation.setFontSize(Integer.parseInt(rPr.getFontSize()));
            }
        }
        return equation;
    }
}
