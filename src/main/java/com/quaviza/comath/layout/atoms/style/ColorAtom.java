package com.quaviza.comath.layout.atoms.style;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.atoms.MathBox;

/**
 * Sets its content in a color, over a background fill; either may be null to keep what is
 * around it.
 */
public final class ColorAtom extends MathBox {
    private final MathBox content;
    private final Integer color;
    private final Integer background;

    public ColorAtom(FormulaContext context, MathBox content, Integer color, Integer background) {
        super(context);
        this.content = content;
        this.color = color;
        this.background = background;
    }

    @Override
    public final int getType() {
        return this.content.getType();
    }

    @Override
    public final Box createBox(MathEnv env) {
        Box box = this.content.createBox(this.color != null ? env.withColor(this.color) : env);
        if (this.background != null) {
            box.setBackground(this.background);
        }
        return box;
    }
}
