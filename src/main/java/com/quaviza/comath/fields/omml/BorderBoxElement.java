/*
 * Converts a node's "e" child into a Delimited whose content is that child's Line. It attaches a
 * Script with eight hide and strike flags read from an optional "borderBoxPr" child. Each flag
 * element's "m:val" property switches its flag on unless the value is exactly "0". Color and font
 * size come from borderBoxPr/ctrlPr/rPr when both levels exist. A missing "e" child, or one that
 * converts to null, yields null.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Delimited;
import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Script;
import com.quaviza.drawing.RunProperties;

public final class BorderBoxElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        BaseElement base = (BaseElement) getChild("e");
        // Null tells the caller there is no box to build.
        if (base == null) {
            return null;
        }

        Element2 element2 = base.convert();
        if (element2 == null) {
            return null;
        }

        Delimited delimited = new Delimited();
        delimited.content = (Line) element2;

        BorderBoxPrModel borderBoxPr = (BorderBoxPrModel) getChild("borderBoxPr");
        // The Script is created before the properties are checked. Without borderBoxPr,
        // delimited.script is still set, with every flag left as the Script constructor leaves it.
        Script script = new Script();
        if (borderBoxPr != null) {
            // A missing flag element counts as "0" (off)
            EquationProperties hideTopPr = (EquationProperties) borderBoxPr.getChild("hideTop");
            String flagVal = hideTopPr != null ? hideTopPr.getProperty("m:val") : "0";
            // Example: "m:val" of "1" sets hideTop to true, and "0" or an absent element gives
            // false. The comparison is exact, so any other text, such as "off", also counts as on.
            script.hideTop = !flagVal.equals("0");

            Delimiter hideBotPr = (Delimiter) borderBoxPr.getChild("hideBot");
            flagVal = hideBotPr != null ? hideBotPr.getProperty("m:val") : "0";
            script.hideBottom = !flagVal.equals("0");

            DelimiterProperties hideLeftPr = (DelimiterProperties) borderBoxPr.getChild("hideLeft");
            flagVal = hideLeftPr != null ? hideLeftPr.getProperty("m:val") : "0";
            script.hideLeft = !flagVal.equals("0");

            Equation hideRightPr = (Equation) borderBoxPr.getChild("hideRight");
            flagVal = hideRightPr != null ? hideRightPr.getProperty("m:val") : "0";
            script.hideRight = !flagVal.equals("0");

            StrikeHModel strikeHPr = (StrikeHModel) borderBoxPr.getChild("strikeH");
            flagVal = strikeHPr != null ? strikeHPr.getProperty("m:val") : "0";
            script.strikeH = !flagVal.equals("0");

            StrikeVModel strikeVPr = (StrikeVModel) borderBoxPr.getChild("strikeV");
            flagVal = strikeVPr != null ? strikeVPr.getProperty("m:val") : "0";
            script.strikeV = !flagVal.equals("0");

            StrikeBLTRModel strikeBLTRPr = (StrikeBLTRModel) borderBoxPr.getChild("strikeBLTR");
            flagVal = strikeBLTRPr != null ? strikeBLTRPr.getProperty("m:val") : "0";
            script.strikeBLTR = !flagVal.equals("0");

            StrikeTLBRModel strikeTLBRPr = (StrikeTLBRModel) borderBoxPr.getChild("strikeTLBR");
            flagVal = strikeTLBRPr != null ? strikeTLBRPr.getProperty("m:val") : "0";
            script.strikeTLBR = !flagVal.equals("0");

            DelimiterElement ctrlPr = (DelimiterElement) borderBoxPr.getChild("ctrlPr");
            // Both ctrlPr and its rPr child must exist before color and font size are copied.
            if (ctrlPr != null && ctrlPr.getChild("rPr") != null) {
                RunProperties rPr = (RunProperties) ctrlPr.getChild("rPr");
                delimited.color = rPr.getColor();
                delimited.setFontSize(Integer.parseInt(rPr.getFontSize()));
            }
        }
        // Assigned outside the if, so a box without properties still carries a Script.
        delimited.script = script;

        return delimited;
    }
}
