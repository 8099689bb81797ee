package com.quaviza.comath.layout.atoms;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.core.MathFont;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.HorizontalBox;
import com.quaviza.comath.layout.ScaledBox;
import com.quaviza.comath.layout.Strut;
import com.quaviza.comath.layout.atoms.symbol.SymbolAtom;

/**
 * A big operator (sum, product, integral...) with its lower and upper limits. The sign is
 * enlarged and centred on the axis; in display style limits go under and over it, except for
 * integrals, whose limits always go beside.
 */
public final class MathSubSup extends MathBox {
    private final SymbolAtom operator;
    private final MathBox under;
    private final MathBox over;

    public MathSubSup(FormulaContext context, SymbolAtom operator, MathBox under, MathBox over) {
        super(context);
        this.operator = operator;
        this.under = under;
        this.over = over;
        this.type = MathFont.BIG_OPERATOR;
    }

    @Override
    public final Box createBox(MathEnv env) {
        double scale = env.getStyle() == MathEnv.DISPLAY ? 1.6d : 1.2d;
        Box sign = onAxis(new ScaledBox(this.operator.createBox(env), scale, scale), env);
        Box low = this.under != null ? this.under.createBox(env.script()) : null;
        Box high = this.over != null ? this.over.createBox(env.script()) : null;
        low = present(low) ? low : null;
        high = present(high) ? high : null;
        if (env.getStyle() == MathEnv.DISPLAY && !isIntegral(this.operator.getText())) {
            return LimitBox.overUnder(sign, high, low, env);
        }
        HorizontalBox row = new HorizontalBox();
        row.add(sign);
        Box scripts = LimitBox.scripts(sign, high, low, env);
        if (scripts != null) {
            row.add(new Strut(0.05f * env.size(), 0f, 0f, 0f));
            row.add(scripts);
        }
        return row;
    }

    private static boolean isIntegral(String text) {
        char c = text.charAt(0);
        return c >= '\u222b' && c <= '\u2233';
    }
}
