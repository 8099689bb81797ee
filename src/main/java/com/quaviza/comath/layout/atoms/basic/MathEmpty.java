package com.quaviza.comath.layout.atoms.basic;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.Strut;
import com.quaviza.comath.layout.atoms.MathBox;

public final class MathEmpty extends MathBox {
    public MathEmpty(FormulaContext context) {
        super(context);
    }

    @Override
    public final Box createBox(MathEnv env) {
        return new Strut(0f, 0f, 0f, 0f);
    }
}
