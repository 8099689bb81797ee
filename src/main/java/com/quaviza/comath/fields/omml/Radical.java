package com.quaviza.comath.fields.omml;

import com.quaviza.comath.elements.Degree;
import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.elements.MathRadical;
import com.quaviza.drawingml.style.RunProperties;

public final class Radical extends OmmlNode {

    /**
     * Builds a MathRadical with e as the caption and deg as the body. radPr is required even when
     * it has no ctrlPr.
     */
    @Override
    public final Element2 convert() {

        BaseElement e = (BaseElement) getChild("e");
        // 指数
        EqArrElement deg = (EqArrElement) getChild("deg");
        RadicalProperties radPr = (RadicalProperties) getChild("radPr");
        if ((e == null && deg == null) || radPr == null) {
            return null;
        }
        // e and deg are both converted unconditionally, so both must exist. deg must convert to a
        // Degree.
        Line content = (Line) e.convert();
        Degree row = (Degree) deg.convert();

        // Returns null only when both the content and the degree convert to null.
        if (content == null && row == null) {
            return null;
        }
        MathRadical frame1 = new MathRadical();
        frame1.caption = content;
        frame1.body = row;

        // ctrlPr is optional; its rPr supplies the color and an integer font size.
        DelimiterElement ctrlPr = (DelimiterElement) radPr.getChild("ctrlPr");
        if (ctrlPr != null) {
            RunProperties rPr = (RunProperties) ctrlPr.getChild("rPr");
            // 设置字体颜色
            frame1.color = rPr.getColor();
            // 设置字号
            frame1.setFontSize(Integer.parseInt(rPr.getFontSize()));
        }
        return frame1;
    }
}
