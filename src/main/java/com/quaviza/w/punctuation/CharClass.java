/*
 * Sorts one character into opening punctuation, closing punctuation or neither by searching two
 * fixed strings.
 */
package com.quaviza.w.punctuation;

public final class CharClass {
    private static String openingChars = "$([{\u00a3\u00a5\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\u301d\ufe59\ufe5b\ufe5d\uff04\uff08\uff0e\uff3b\uff5b\uffe1\uffe5";
    private static String closingChars = "!%),.:;>?]}\u00a2\u00a8\u00b0\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2030\u2032\u2033\u203a\u2103\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\u301e\ufe36\ufe3a\ufe3e\ufe40\ufe44\ufe5a\ufe5c\ufe5e\uff01\uff02\uff05\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e\uffe0 ";

    // 1 = opening punctuation, 2 = closing punctuation, 0 = anything else
    public static int classify(char c) {
        // The opening string is searched first, so a character found in both, such as U+00B7 or
        // U+FF0E, yields 1; the closing string ends with a plain space, so ' ' yields 2.
        if (-1 != openingChars.indexOf(c)) {
            return 1;
        }
        if (-1 != closingChars.indexOf(c)) {
            return 2;
        }
        return 0;
    }
}
