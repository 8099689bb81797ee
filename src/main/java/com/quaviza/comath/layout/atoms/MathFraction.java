package com.quaviza.comath.layout.atoms;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.RadicalBox;

/**
 * A radical: the base under a root sign, with the degree (empty for a square root) set in the
 * smallest style in the crook of the sign.
 */
public final class MathFraction extends MathBox {
    private final MathBox base;
    private final MathBox degree;

    public MathFraction(FormulaContext context, MathBox base, MathBox degree) {
        super(context);
        this.base = base;
        this.degree = degree;
    }

    @Override
    public final Box createBox(MathEnv env) {
        Box content = this.base.createBox(env);
        Box index = this.degree.createBox(env.inStyle(MathEnv.SCRIPT_SCRIPT));
        return new RadicalBox(content, index, env.rule(), 0.12f * env.size(), env.getColor());
    }
}
