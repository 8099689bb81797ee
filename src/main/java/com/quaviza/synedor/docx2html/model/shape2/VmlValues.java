package com.quaviza.synedor.docx2html.model.shape2;

public final class VmlValues {
    private VmlValues() {
    }

    /**
     * A VML boolean (ST_TrueFalse) or OOXML on/off value: "t", "true", "1" and "on" are true, in
     * any case; anything else, or no value, is false.
     */
    public static boolean isTrue(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.equalsIgnoreCase("t") || v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("on");
    }
}
