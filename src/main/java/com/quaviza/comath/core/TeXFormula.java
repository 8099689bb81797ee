package com.quaviza.comath.core;

import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.MathBox;

public final class TeXFormula {
    private final FormulaContext context;
    private final AtomCollection root;

    public TeXFormula(FormulaContext context) {
        this.context = context;
        this.root = new AtomCollection(context);
    }

    public final FormulaContext getFormulaContext() {
        return this.context;
    }

    public final void add(MathBox atom) {
        this.root.add(atom);
    }

    public final Box createBox(MathEnv env) {
        return this.root.createBox(env);
    }
}
