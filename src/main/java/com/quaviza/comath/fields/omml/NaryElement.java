/*
 * Builds a Symbol from a node in three steps. Its text and name come from the "begChr" and
 * "endChr" "val" attributes under an optional "dPr" child. Each child's converted Line is then
 * added in order. Last, color and font size are copied from dPr/ctrlPr/rPr. The dPr child is
 * looked up afresh for each of these steps.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Symbol;
import com.quaviza.drawing.RunProperties;

public final class NaryElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        Symbol symbol = new Symbol();

        // With properties present, missing begin/end characters default to parentheses
        DelimiterPrModel dPr = (DelimiterPrModel) getChild("dPr");
        String text = null;
        // Example: dPr with a begChr whose val is "[" gives text "[". dPr without begChr gives
        // "(", and no dPr leaves text null.
        if (dPr != null) {
            text = "(";
            GroupChrPrModel begChr = (GroupChrPrModel) dPr.getChild("begChr");
            if (begChr != null) {
                text = begChr.getAttribute("val");
            }
        }
        symbol.text = text;

        dPr = (DelimiterPrModel) getChild("dPr");
        text = null;
        // The end character follows the same pattern: ")" by default under dPr, and null when dPr
        // is absent.
        if (dPr != null) {
            text = ")";
            EndChrModel endChr = (EndChrModel) dPr.getChild("endChr");
            if (endChr != null) {
                text = endChr.getAttribute("val");
            }
        }
        symbol.name = text;

        // Returning here also skips the color and font size step at the end.
        if (children == null) {
            return symbol;
        }

        for (int i = 0; i < children.size(); i++) {
            OmmlNode node = (OmmlNode) children.get(i);
            if (node != null) {
                // Conversions are cast to Line, and null results are skipped rather than added.
                Line line = (Line) node.convert();
                if (line != null) {
                    symbol.add(line);
                }
            }
        }

        dPr = (DelimiterPrModel) getChild("dPr");
        if (dPr != null) {
            DelimiterElement ctrlPr = (DelimiterElement) dPr.getChild("ctrlPr");
            RunProperties rPr = ctrlPr == null ? null : (RunProperties) ctrlPr.getChild("rPr");
            if (rPr != null) {
                symbol.color = rPr.getColor();
                symbol.setFontSize(Integer.parseInt(rPr.getFontSize()));
            }
        }

        return symbol;
    }
}
