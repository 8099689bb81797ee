package com.quaviza.synedor.drawing2;

import com.quaviza.synedor.DocxStyleUtils;

/**
 * Reads the numeric, boolean and character attribute values of DrawingML, VML and w:sym markup
 * for DrawingConverter.
 */
final class DrawingValues {
    private DrawingValues() {
    }

    /**
     * An ST_PositiveFixedPercentage or ST_Percentage (1/1000 of a percent) as a fraction:
     * "10000" gives 0.1. A missing or unparsable value gives 0.
     */
    static float parsePercent(String value) {
        return parseScale(value, 0.0f);
    }

    /**
     * A scale in 1/1000 of a percent as a factor: "50000" gives 0.5. A missing or unparsable
     * value gives defaultValue.
     */
    static float parseScale(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim()) / 100000.0f;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * An offset in EMU as pixels: "9525" gives 1. A missing or unparsable value gives
     * defaultValue.
     */
    static float parseOffset(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A plain number; a missing or unparsable value gives defaultValue.
     */
    static float parseFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A VML ST_TrueFalse value: "t", "true" and "1" are true (in any case); anything else, or no
     * value, is false.
     */
    static boolean isVmlTrue(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.equalsIgnoreCase("t") || v.equalsIgnoreCase("true") || v.equals("1");
    }

    /**
     * The character a w:sym char attribute names by its hexadecimal code: "F0B7" gives U+F0B7.
     * An unparsable code gives null.
     */
    static String symbolText(String code) {
        try {
            return new String(Character.toChars(Integer.parseInt(code.trim(), 16)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
