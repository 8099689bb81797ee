package com.quaviza.comath.core;

import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.symbol.CharSymbol;

/**
 * Turns typed characters into atoms the way a math font sets them: letters in italic, digits and
 * signs upright, and each sign with the spacing class of its kind.
 */
public final class MathFont {
    /** Spacing classes, as atoms report them. */
    public static final int ORDINARY = 0;
    public static final int BIG_OPERATOR = 1;
    public static final int BINARY = 2;
    public static final int RELATION = 3;
    public static final int OPENING = 4;
    public static final int CLOSING = 5;
    public static final int PUNCTUATION = 6;

    private static final String BINARIES = "+-\u2212\u00b1\u2213\u00d7\u00f7\u00b7\u2217\u2218\u2219\u2295\u2296\u2297\u2298\u222a\u2229\u2227\u2228*/\u2216";
    private static final String RELATIONS = "=<>\u2264\u2265\u2260\u2248\u2261\u223c\u2243\u2245\u221d\u2192\u2190\u2194\u21d2\u21d0\u21d4\u2208\u2209\u220b\u2282\u2283\u2286\u2287\u226a\u226b\u226e\u226f\u22a5\u2225:";
    private static final String OPENINGS = "([{\u27e8\u2308\u230a";
    private static final String CLOSINGS = ")]}\u27e9\u2309\u230b";
    private static final String PUNCTUATIONS = ",;";

    private final FormulaContext context;

    public MathFont(FormulaContext context) {
        this.context = context;
    }

    public final MathBox createAtom(char c) {
        CharSymbol symbol = new CharSymbol(this.context, c == '-' ? '\u2212' : c, null);
        symbol.setType(typeOf(c));
        return symbol;
    }

    public static int typeOf(char c) {
        if (BINARIES.indexOf(c) >= 0) return BINARY;
        if (RELATIONS.indexOf(c) >= 0) return RELATION;
        if (OPENINGS.indexOf(c) >= 0) return OPENING;
        if (CLOSINGS.indexOf(c) >= 0) return CLOSING;
        if (PUNCTUATIONS.indexOf(c) >= 0) return PUNCTUATION;
        return ORDINARY;
    }
}
