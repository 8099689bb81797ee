package com.quaviza.comath.fields.omml;

import android.graphics.Color;
import android.text.TextUtils;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.StyledText;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.RunProperties;

public final class TextRun extends OmmlNode {

    /**
     * Text comes from t, else from daytime, else the empty string, so the result is never null.
     */
    @Override
    public final Element2 convert() {
        StyledText styledText = new StyledText();
        TextModel textModel = (TextModel) getChild("t");
        if (textModel == null) {
            DateTimeElement dateTimeElement = (DateTimeElement) getChild("daytime");
            if (dateTimeElement == null) {
                styledText.setText("");
            } else {
                String dateTime = dateTimeElement.getText();
                styledText.setText(dateTime);
            }
        } else {
            String text = textModel.getValue();
            // TextUtils.isEmpty also covers null, so a t node without a value yields "".
            if (TextUtils.isEmpty(text)) {
                styledText.setText("");
            } else {
                styledText.setText(text);
            }
        }
        /*
         * Field character type
         */
        PartName fldCharModel = (PartName) getChild("fldChar");
        // The fldChar type is stored through setFontFamily, and it is null when there is no
        // fldChar.
        styledText.setFontFamily(fldCharModel == null ? null : fldCharModel.getAttribute("fldCharType"));

        /*
         * Both Word and math run properties
         */
        RunProperties drawingRPr = (RunProperties) getChild("wRPr");
        MathRunProperties mathRPr = (MathRunProperties) getChild("mRPr");
        // With both property sets, color, size and underline come from wRPr, while script and
        // bold/italic come from mRPr.
        if (drawingRPr != null && mathRPr != null) {
            styledText.color = drawingRPr.getColor();
            styledText.setFontSize(Integer.parseInt(drawingRPr.getFontSize()));
            styledText.setFontWeight(mathRPr.getScript());
            styledText.setBold(isBold(mathRPr.getStyle()));
            styledText.setItalic(isItalic(mathRPr.getStyle()));
            styledText.setUnderline(drawingRPr.getUnderline());
        }
        /*
         * Math run properties only
         */
        else if (mathRPr != null) {
            // Character color
            StyleMap child = mathRPr.getChild("color");
            // The color val is hex without '#', e.g. "FF0000" becomes "#FF0000". Color.parseColor
            // throws on a malformed value, and a missing or "auto" color falls back to black.
            styledText.color = child != null && !"auto".equals(child.getAttribute("val")) ? Color.parseColor("#" + mathRPr.getChild("color").getAttribute("val")) : Color.BLACK;
            // font size
            StyleMap sz = mathRPr.getChild("sz");
            StyleMap szCs = mathRPr.getChild("szCs");
            // Set the font size. The priority of the font size is sz, szCs, and 22
            String val = sz != null ? sz.getAttribute("val") : szCs != null ? szCs.getAttribute("val") : "22";
            // Size priority is sz, then szCs, then 22, and the chosen value must parse as an
            // integer.
            styledText.setFontSize(Integer.parseInt(val));
            // weight
            styledText.setFontWeight(mathRPr.getScript());
            // bold
            styledText.setBold(isBold(mathRPr.getStyle()));
            // Italic
            styledText.setItalic(isItalic(mathRPr.getStyle()));
        }
        /*
         * Word run properties only
         */
        else if (drawingRPr != null) {
            // Character color
            styledText.color = drawingRPr.getColor();
            // font size
            styledText.setFontSize(Integer.parseInt(drawingRPr.getFontSize()));
            // Underline
            styledText.setUnderline(drawingRPr.getUnderline());
        }

        return styledText;
    }

    /**
     * bold
     */
    private static boolean isBold(String value) {
        // Bold only for "b" or "bi". A null style would throw, but getStyle never returns null
        // unless sty lacks val.
        return value.equals("b") || value.equals("bi");
    }

    /**
     * italic
     */
    private static boolean isItalic(String value) {
        // Italic for every style except "p" and "b", so the default "i" and "bi" are italic.
        return !value.equals("p") && !value.equals("b");
    }
}
