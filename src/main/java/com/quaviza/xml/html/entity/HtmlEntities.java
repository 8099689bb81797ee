package com.quaviza.xml.html.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Named and numeric character references, as CharacterReferenceState collects them between '&'
 * and ';'.
 */
public final class HtmlEntities {
    private static final Map<String, Character> NAMED = new HashMap<>();

    static {
        NAMED.put("amp", '&');
        NAMED.put("lt", '<');
        NAMED.put("gt", '>');
        NAMED.put("quot", '"');
        NAMED.put("apos", '\'');
        NAMED.put("nbsp", '\u00a0');
        NAMED.put("copy", '\u00a9');
        NAMED.put("reg", '\u00ae');
        NAMED.put("trade", '\u2122');
        NAMED.put("shy", '\u00ad');
        NAMED.put("ndash", '\u2013');
        NAMED.put("mdash", '\u2014');
        NAMED.put("lsquo", '\u2018');
        NAMED.put("rsquo", '\u2019');
        NAMED.put("ldquo", '\u201c');
        NAMED.put("rdquo", '\u201d');
        NAMED.put("hellip", '\u2026');
        NAMED.put("bull", '\u2022');
        NAMED.put("middot", '\u00b7');
        NAMED.put("deg", '\u00b0');
        NAMED.put("times", '\u00d7');
        NAMED.put("divide", '\u00f7');
        NAMED.put("euro", '\u20ac');
    }

    private HtmlEntities() {
    }

    /**
     * Returns the char a reference names ("amp", "#38", "#x26"), or 0 when it names none, so the
     * caller keeps the reference as written.
     */
    public static char decode(String name) {
        if (name.startsWith("#")) {
            try {
                boolean hex = name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X');
                int code = Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10);
                return code > 0 && code <= Character.MAX_VALUE ? (char) code : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        Character c = NAMED.get(name);
        return c == null ? 0 : c;
    }
}
