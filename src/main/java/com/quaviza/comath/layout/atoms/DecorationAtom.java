package com.quaviza.comath.layout.atoms;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.GlyphBox;
import com.quaviza.comath.layout.Rule;
import com.quaviza.comath.layout.ScaledBox;
import com.quaviza.comath.layout.Strut;
import com.quaviza.comath.layout.VerticalBox;

/**
 * A base with a mark over or under it: an accent or brace character (stretched to the base's
 * width when asked), or a bar when the mark is null.
 */
public final class DecorationAtom extends MathBox {
    private final MathBox base;
    private final String mark;
    private final boolean over;
    private final boolean stretch;

    public DecorationAtom(FormulaContext context, MathBox base, String mark, boolean over, boolean stretch) {
        super(context);
        this.base = base;
        this.mark = mark;
        this.over = over;
        this.stretch = stretch;
    }

    @Override
    public final Box createBox(MathEnv env) {
        Box b = this.base.createBox(env);
        Box m;
        if (this.mark == null) {
            m = new Rule(env.rule(), b.getWidth(), 0f, env.getColor());
        } else {
            m = new GlyphBox(this.mark, this.context.getTypeface(null, false, false), env.size(), env.getColor(), null);
            if (this.stretch && m.getWidth() > 0f && b.getWidth() > m.getWidth()) {
                m = new ScaledBox(m, b.getWidth() / m.getWidth(), 1d);
            }
        }
        float width = Math.max(b.getWidth(), m.getWidth());
        float gap = 0.08f * env.size();
        Box middle = aligned(b, width, 2);
        Box decoration = aligned(m, width, 2);
        VerticalBox stack = new VerticalBox();
        if (this.over) {
            stack.add(decoration);
            stack.add(new Strut(0f, gap, 0f, 0f));
            stack.add(middle);
            return shifted(stack, -(decoration.getDepth() + gap + middle.getHeight()));
        }
        stack.add(middle);
        stack.add(new Strut(0f, gap, 0f, 0f));
        stack.add(decoration);
        return stack;
    }
}
