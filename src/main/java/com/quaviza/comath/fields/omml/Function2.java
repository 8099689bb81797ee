/*
 * Converts a function node into a model Bar, with the fName child's Space as the label and the e
 * child's Line as the content. All three of fName, e and funcPr must be present, or null is
 * returned. The ctrlPr child of funcPr and its rPr are optional, and when present they set the
 * color and font size.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Space;
import com.quaviza.drawing.RunProperties;

public final class Function2 extends OmmlNode {

    @Override
    public final Element2 convert() {
        FunctionName fName = (FunctionName) getChild("fName");

        BaseElement base = (BaseElement) getChild("e");

        FunctionProperties funcPr = (FunctionProperties) getChild("funcPr");
        if ((fName == null) || (base == null) || (funcPr == null)) {
            return null;
        }

        // The casts require fName to yield a Space and e a Line. A null result leaves that field
        // at the model Bar's default.
        Space group = (Space) fName.convert();
        Line parameters = (Line) base.convert();
        com.quaviza.comath.model.Bar function = new com.quaviza.comath.model.Bar();
        if (group != null) {
            function.label = group;
        }
        if (parameters != null) {
            function.content = parameters;
        }

        DelimiterElement ctrlPr = (DelimiterElement) funcPr.getChild("ctrlPr");
        RunProperties rPr = ctrlPr == null ? null : (RunProperties) ctrlPr.getChild("rPr");
        // The rPr font size must be an integer string, because Integer.parseInt below throws
        // otherwise and the exception leaves convert.
        if (rPr != null) {
            function.color = rPr.getColor();
            // 设置字号
            function.setFontSize(Integer.parseInt(rPr.getFontSize()));
        }
        return function;
    }
}
