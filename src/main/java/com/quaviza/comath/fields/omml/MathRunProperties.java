/*
 * Reads script and style strings from the val attribute of the scr and sty children. When a child
 * is missing they default to "normal" and "i".
 */
package com.quaviza.comath.fields.omml;

public final class MathRunProperties extends OmmlNode {

    public final String getScript() {
        StringValueModel scrElement = (StringValueModel) getChild("scr");

        if (scrElement != null) {
            return scrElement.getAttribute("val");
        }
        return "normal";
    }

    public final String getStyle() {
        StringValueModel stElement = (StringValueModel) getChild("sty");

        if (stElement != null) {
            return stElement.getAttribute("val");
        }
        // With this default, TextRun's isItalic returns true and isBold false.
        return "i";
    }
}
