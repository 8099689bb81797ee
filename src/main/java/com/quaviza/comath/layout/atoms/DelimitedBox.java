package com.quaviza.comath.layout.atoms;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.HorizontalBox;
import com.quaviza.comath.layout.ScaledBox;
import com.quaviza.comath.layout.atoms.symbol.NamedSymbol;

/**
 * Content between an opening and a closing delimiter (either may be null). Delimiters grow to
 * reach as far above and below the math axis as the content does.
 */
public final class DelimitedBox extends MathBox {
    private final AtomCollection content;
    private final NamedSymbol open;
    private final NamedSymbol close;

    public DelimitedBox(FormulaContext context, AtomCollection content, NamedSymbol open, NamedSymbol close) {
        super(context);
        this.content = content;
        this.open = open;
        this.close = close;
    }

    @Override
    public final Box createBox(MathEnv env) {
        Box inner = this.content.createBox(env);
        float reach = Math.max(inner.getHeight() - env.axis(), inner.getDepth() + env.axis());
        HorizontalBox row = new HorizontalBox();
        if (this.open != null) {
            row.add(delimiter(this.open, env, reach));
        }
        row.add(inner);
        if (this.close != null) {
            row.add(delimiter(this.close, env, reach));
        }
        return row;
    }

    static Box delimiter(NamedSymbol symbol, MathEnv env, float reach) {
        Box glyph = symbol.createBox(env);
        float size = glyph.getHeight() + glyph.getDepth();
        float needed = 2f * reach * 1.05f;
        if (symbol.isDelimiter() && size > 0f && needed > size) {
            float grow = needed / size;
            // Tall delimiters get a little wider too, so their strokes stay visible.
            glyph = new ScaledBox(glyph, 1d + Math.min(0.5d, (grow - 1d) * 0.15d), grow);
        }
        return onAxis(glyph, env);
    }
}
