package com.quaviza.base.parse;

import android.graphics.Color;

import com.quaviza.synedor.DocxStyleUtils;

public final class ValueParser {
    private ValueParser() {
    }

    /**
     * A color as "RRGGBB", "#RRGGBB" or "#AARRGGBB" (the form StyleResolver gives). Six digits are
     * opaque. "auto", a missing value or one that is not hexadecimal gives black.
     */
    public static int parseColor(String value) {
        if (value == null) {
            return Color.BLACK;
        }
        String hex = value.startsWith("#") ? value.substring(1) : value;
        try {
            if (hex.length() == 6) {
                return 0xFF000000 | Integer.parseInt(hex, 16);
            }
            if (hex.length() == 8) {
                return (int) Long.parseLong(hex, 16);
            }
        } catch (NumberFormatException e) {
            return Color.BLACK;
        }
        return Color.BLACK;
    }

    /**
     * A length in EMU as pixels: "12700" gives 1.33. A missing or unparsable value gives
     * defaultValue.
     */
    public static float parseLength(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return DocxStyleUtils.emuToPixelsFloat(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * An angle in 1/60000 of a degree as degrees: "2700000" gives 45. A missing or unparsable
     * value gives defaultValue.
     */
    public static float parseAngle(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim()) / 60000.0f;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
