/*
 * Converts a node with an "e" child into a Brace whose content is that child's converted Line. It
 * then copies color, font size and alignment from an optional "barPr" child.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Brace;
import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.drawing.RunProperties;

public final class BarElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        BaseElement base = (BaseElement) getChild("e");
        // Without an "e" child, or when that child converts to null, there is nothing to wrap and
        // the caller gets null.
        if (base == null) {
            return null;
        }

        Element2 element2 = base.convert();
        if (element2 == null) {
            return null;
        }

        Brace brace = new Brace();
        brace.content = (Line) element2;

        BarPrModel barPr = (BarPrModel) getChild("barPr");
        if (barPr != null) {
            OmmlNode ctrlPr = (OmmlNode) barPr.getChild("ctrlPr");
            // Run formatting sits at barPr/ctrlPr/rPr. When either level is absent, color and font
            // size are left as the Brace was constructed.
            RunProperties rPr = ctrlPr != null ? (RunProperties) ctrlPr.getChild("rPr") : null;
            if (rPr != null) {
                brace.color = rPr.getColor();
                brace.setFontSize(Integer.parseInt(rPr.getFontSize()));
            }

            if (barPr.getChild("pos") != null) {
                // Alignment is the raw "val" attribute of the "pos" child.
                brace.alignment = barPr.getChild("pos").getAttribute("val");
            }
        }

        return brace;
    }
}
