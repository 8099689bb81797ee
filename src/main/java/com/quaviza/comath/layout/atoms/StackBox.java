package com.quaviza.comath.layout.atoms;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.Fraction;
import com.quaviza.comath.layout.Strut;
import com.quaviza.comath.layout.VerticalBox;

/**
 * A fraction: the numerator centred over a bar on the math axis, the denominator centred under
 * it, both one style smaller.
 */
public final class StackBox extends MathBox {
    private final MathBox numerator;
    private final MathBox denominator;

    public StackBox(FormulaContext context, MathBox numerator, MathBox denominator) {
        super(context);
        this.numerator = numerator;
        this.denominator = denominator;
    }

    @Override
    public final Box createBox(MathEnv env) {
        MathEnv inner = env.fraction();
        Box num = this.numerator.createBox(inner);
        Box den = this.denominator.createBox(inner);
        float thickness = env.rule();
        float gap = 0.1f * env.size();
        float width = Math.max(num.getWidth(), den.getWidth()) + 0.2f * env.size();
        Box top = aligned(num, width, 2);
        Fraction bar = new Fraction(aligned(den, width, 2), gap, thickness, env.getColor());
        VerticalBox stack = new VerticalBox();
        stack.add(top);
        stack.add(new Strut(0f, gap, 0f, 0f));
        stack.add(bar);
        // Fraction leaves one thickness of room above its bar, so the bar's middle lies 1.5
        // thicknesses below the top of the Fraction box.
        return shifted(stack, -(top.getDepth() + gap + 1.5f * thickness + env.axis()));
    }
}
