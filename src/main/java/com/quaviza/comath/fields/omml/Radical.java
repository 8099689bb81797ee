package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Row;
import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Frame;
import com.quaviza.drawing.RunProperties;

public final class Radical extends OmmlNode {

    /**
     * Builds a radical Frame with e as the caption and deg as the body. radPr is required even when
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
        // e and deg are each converted only when present; a missing one yields null. deg must
        // convert to a Row.
        Line content = e != null ? (Line) e.convert() : null;
        Row row = deg != null ? (Row) deg.convert() : null;

        // Returns null only when both the content and the degree convert to null.
        if (content == null && row == null) {
            return null;
        }
        Frame frame1 = new Frame();
        frame1.caption = content;
        frame1.body = row;

        // ctrlPr is optional; its rPr supplies the color and an integer font size.
        DelimiterElement ctrlPr = (DelimiterElement) radPr.getChild("ctrlPr");
        RunProperties rPr = ctrlPr == null ? null : (RunProperties) ctrlPr.getChild("rPr");
        if (rPr != null) {
            // 设置字体颜色
            frame1.color = rPr.getColor();
            // 设置字号
            frame1.setFontSize(Integer.parseInt(rPr.getFontSize()));
        }
        return frame1;
    }
}
