package com.quaviza.text.unicode;

/**
 * Tells where a character of a string is one half of a two-char unit, so that caret moves and
 * deletes never split it.
 */
public final class SurrogateText {

    private SurrogateText() {
    }

    /**
     * True when the char at index is one half of a surrogate pair (a character outside the Basic
     * Multilingual Plane, such as most emoji).
     */
    public static boolean isDoubleCharAt(String text, int index) {
        if (text == null || index < 0 || index >= text.length()) {
            return false;
        }
        char c = text.charAt(index);
        if (Character.isHighSurrogate(c)) {
            return index + 1 < text.length() && Character.isLowSurrogate(text.charAt(index + 1));
        }
        if (Character.isLowSurrogate(c)) {
            return index > 0 && Character.isHighSurrogate(text.charAt(index - 1));
        }
        return false;
    }

    /**
     * True when the char at index joins the one before it into one glyph: a zero width joiner or
     * a variation selector.
     */
    public static boolean isJoinedCharAt(String text, int index) {
        if (text == null || index < 0 || index >= text.length()) {
            return false;
        }
        char c = text.charAt(index);
        return c == '\u200D' || (c >= '\uFE00' && c <= '\uFE0F');
    }
}
