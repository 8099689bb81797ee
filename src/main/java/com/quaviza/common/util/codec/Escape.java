package com.quaviza.common.util.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * A backslash escape sequence of a control character, such as "\\n" for a line feed. Each
 * sequence is made once and kept.
 */
public final class Escape {
    private static final Map<String, Escape> ALL = new HashMap<>();

    public final String sequence;
    public final char character;

    private Escape(String sequence, char character) {
        this.sequence = sequence;
        this.character = character;
    }

    public static synchronized Escape of(String sequence) {
        Escape escape = ALL.get(sequence);
        if (escape == null) {
            escape = new Escape(sequence, decode(sequence));
            ALL.put(sequence, escape);
        }
        return escape;
    }

    private static char decode(String sequence) {
        switch (sequence) {
            case "\\r":
                return '\r';
            case "\\n":
                return '\n';
            case "\\t":
                return '\t';
            case "\\b":
                return '\b';
            case "\\f":
                return '\f';
            default:
                throw new IllegalArgumentException("not a control-character escape: " + sequence);
        }
    }
}
