package com.quaviza.comath.layout.atoms.style;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.atoms.MathBox;

public final class BoldAtom extends MathBox {
    private final MathBox content;

    public BoldAtom(FormulaContext context, MathBox content) {
        super(context);
        this.content = content;
    }

    @Override
    public final int getType() {
        return this.content.getType();
    }

    @Override
    public final Box createBox(MathEnv env) {
        return this.content.createBox(env.withBold());
    }
}
