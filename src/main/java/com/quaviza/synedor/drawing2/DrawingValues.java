package com.quaviza.synedor.drawing2;

final class DrawingValues {
    private DrawingValues() {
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
