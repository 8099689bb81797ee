package com.quaviza.comath.layout.atoms.symbol;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.GlyphBox;
import com.quaviza.comath.layout.atoms.MathBox;

/**
 * An atom set as text in a typeface: a character or a named symbol. Letters are italic unless the
 * form is set otherwise; bold and italic from the environment always apply.
 */
public abstract class SymbolAtom extends MathBox {
    protected String text;
    protected String font;
    private Boolean italic = null;
    private boolean bold = false;

    protected SymbolAtom(FormulaContext context) {
        super(context);
    }

    public final String getText() {
        return this.text;
    }

    /** Fixes the weight and slant instead of the math-font rule. */
    public final void setForm(boolean bold, boolean italic) {
        this.bold = bold;
        this.italic = Boolean.valueOf(italic);
    }

    @Override
    public Box createBox(MathEnv env) {
        boolean slanted = env.isItalic() || (this.italic != null ? this.italic.booleanValue()
                : Character.isLetter(this.text.codePointAt(0)));
        boolean heavy = env.isBold() || this.bold;
        return new GlyphBox(this.text, this.context.getTypeface(this.font, heavy, slanted),
                env.size(), env.getColor(), this.font);
    }
}
