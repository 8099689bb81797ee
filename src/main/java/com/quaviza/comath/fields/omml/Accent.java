package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.drawing.RunProperties;

public final class Accent extends OmmlNode {

    /**
     * Builds a model Text (accent) around the converted base. Returns null when e is missing or converts to
     * null, because an accent needs a base.
     */
    @Override
    public final Element2 convert() {
        AccentProperties accPr = (AccentProperties) getChild("accPr");

        // Data error
        BaseElement e = (BaseElement) getChild("e");
        if (e == null) {
            return null;
        }
        Element2 element = e.convert();
        if (element == null) {
            return null;
        }
        // Assemble the accent
        com.quaviza.comath.model.Text superscript = new com.quaviza.comath.model.Text();
        // The base must convert to a Line, or this cast throws ClassCastException.
        superscript.content = (Line) element;
        // chr
        if (accPr != null) {
            StringValueModel chrElement = (StringValueModel) accPr.getChild("chr");
            // Without a chr child the accent text keeps the model Text's default.
            if (chrElement != null) {
                superscript.text = chrElement.getAttribute("val");
            }

            // ctrlPr
            DelimiterElement ctrlPr = (DelimiterElement) accPr.getChild("ctrlPr");
            // ctrlPr is optional. When present, its optional rPr supplies the color and, when it
            // parses as an integer, the font size.
            if (ctrlPr != null) {
                RunProperties rPr = (RunProperties) ctrlPr.getChild("rPr");
                if (rPr != null) {
                    superscript.color = rPr.getColor();
                    // 设置字号
                    try {
                        superscript.setFontSize(Integer.parseInt(rPr.getFontSize()));
                    } catch (NumberFormatException ignored) {
                        // Keep the default font size.
                    }
                }
            }
        }
        return superscript;
    }
}
