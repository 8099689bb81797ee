package com.quaviza.layout;

public final class TextChars {
    private TextChars() {
    }

    public static boolean isSurrogatePair(String text, int index) {
        return text != null && index >= 0 && index + 1 < text.length()
                && Character.isHighSurrogate(text.charAt(index)) && Character.isLowSurrogate(text.charAt(index + 1));
    }

    public static boolean isHighSurrogate(char c) {
        return Character.isHighSurrogate(c);
    }

    /**
     * Whether the char at index begins a glyph that the following chars continue: the first half of
     * a surrogate pair, or a char followed by a joiner or variation selector.
     */
    public static boolean isClusterStart(String text, int index) {
        if (isSurrogatePair(text, index)) {
            return true;
        }
        return text != null && index >= 0 && index + 1 < text.length() && isJoiner(text.charAt(index + 1));
    }

    /**
     * Whether the char at index attaches to the glyph before it: a combining mark or the second half
     * of a surrogate pair.
     */
    public static boolean isCombining(String text, int index) {
        if (text == null || index < 0 || index >= text.length()) {
            return false;
        }
        char c = text.charAt(index);
        if (Character.isLowSurrogate(c)) {
            return true;
        }
        int type = Character.getType(c);
        return type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }

    /**
     * Whether the char at index is drawn with no width: a format char (zero-width space, joiners,
     * marks of direction), a variation selector or a control char.
     */
    public static boolean isZeroWidth(String text, int index) {
        if (text == null || index < 0 || index >= text.length()) {
            return false;
        }
        char c = text.charAt(index);
        int type = Character.getType(c);
        return type == Character.FORMAT || type == Character.CONTROL || isJoiner(c);
    }

    private static boolean isJoiner(char c) {
        // ZERO WIDTH JOINER and the variation selectors VS1 to VS16.
        return c == '\u200d' || (c >= '\ufe00' && c <= '\ufe0f');
    }
}
