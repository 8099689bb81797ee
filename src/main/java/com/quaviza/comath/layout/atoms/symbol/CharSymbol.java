package com.quaviza.comath.layout.atoms.symbol;

import com.quaviza.comath.core.FormulaContext;

/**
 * One character, or one surrogate pair, in the named font (null for the formula font).
 */
public final class CharSymbol extends SymbolAtom {

    public CharSymbol(FormulaContext context, char c, String font) {
        super(context);
        this.text = String.valueOf(c);
        this.font = font;
    }

    public CharSymbol(FormulaContext context, char high, char low, String font) {
        super(context);
        this.text = new String(new char[] {high, low});
        this.font = font;
    }
}
