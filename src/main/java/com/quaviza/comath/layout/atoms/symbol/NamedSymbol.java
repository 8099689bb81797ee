package com.quaviza.comath.layout.atoms.symbol;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.exception.UnknownSymbolException;

import java.util.HashMap;

/**
 * A symbol looked up by name, set upright with the given spacing class. A delimiter grows to the
 * height of what it encloses. A one-character name stands for that character.
 */
public final class NamedSymbol extends SymbolAtom {
    private static final HashMap<String, String> SYMBOLS = new HashMap<String, String>();

    static {
        SYMBOLS.put("lbrack", "(");
        SYMBOLS.put("rbrack", ")");
        SYMBOLS.put("lsbracket", "[");
        SYMBOLS.put("rsbracket", "]");
        SYMBOLS.put("lbrace", "{");
        SYMBOLS.put("rbrace", "}");
        SYMBOLS.put("comma", ",");
        SYMBOLS.put("Sigma", "\u2211");
        SYMBOLS.put("Pi", "\u220f");
        SYMBOLS.put("int", "\u222b");
    }

    private final boolean delimiter;

    /**
     * @throws UnknownSymbolException when the name is neither in the table nor one character
     */
    public NamedSymbol(FormulaContext context, String name, int type, boolean delimiter) {
        super(context);
        String text = SYMBOLS.get(name);
        if (text == null) {
            if (name.codePointCount(0, name.length()) != 1) {
                throw new UnknownSymbolException(name);
            }
            text = name;
        }
        this.text = text;
        this.type = type;
        this.delimiter = delimiter;
        setForm(false, false);
    }

    public final boolean isDelimiter() {
        return this.delimiter;
    }
}
