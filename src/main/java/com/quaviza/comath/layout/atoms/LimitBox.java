package com.quaviza.comath.layout.atoms;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.HorizontalBox;
import com.quaviza.comath.layout.Strut;
import com.quaviza.comath.layout.VerticalBox;

/**
 * A base with a superscript and a subscript (either may be null), set one style smaller: beside
 * the base, raised and lowered, or centred over and under it when limits is true.
 */
public final class LimitBox extends MathBox {
    private final boolean limits;
    private final MathBox base;
    private final MathBox sup;
    private final MathBox sub;
    private boolean before = false;

    public LimitBox(FormulaContext context, boolean limits, MathBox base, MathBox sup, MathBox sub) {
        super(context);
        this.limits = limits;
        this.base = base;
        this.sup = sup;
        this.sub = sub;
    }

    public final void setBefore(boolean before) {
        this.before = before;
    }

    @Override
    public final int getType() {
        return this.base.getType();
    }

    @Override
    public final Box createBox(MathEnv env) {
        Box b = this.base.createBox(env);
        Box up = this.sup != null ? this.sup.createBox(env.script()) : null;
        Box down = this.sub != null ? this.sub.createBox(env.script()) : null;
        if (this.limits) {
            return overUnder(b, present(up) ? up : null, present(down) ? down : null, env);
        }
        HorizontalBox row = new HorizontalBox();
        Box scripts = scripts(b, present(up) ? up : null, present(down) ? down : null, env);
        if (!this.before) {
            row.add(b);
        }
        if (scripts != null) {
            row.add(new Strut(0.05f * env.size(), 0f, 0f, 0f));
            row.add(scripts);
        }
        if (this.before) {
            row.add(new Strut(0.05f * env.size(), 0f, 0f, 0f));
            row.add(b);
        }
        return row;
    }

    /**
     * The scripts of a base as one box to set beside it, or null when both are null: the
     * superscript raised from the base's top, the subscript lowered under its bottom, and the
     * two kept apart when both are there.
     */
    static Box scripts(Box base, Box up, Box down, MathEnv env) {
        float size = env.size();
        float raise = Math.max(base.getHeight() - 0.25f * size, 0.35f * size);
        float lower = Math.max(base.getDepth() + 0.05f * size, 0.15f * size);
        if (up != null && down != null) {
            Box top = aligned(up, up.getWidth(), 0);
            Box bottom = aligned(down, down.getWidth(), 0);
            float clearance = (raise - top.getDepth()) - (bottom.getHeight() - lower);
            if (clearance < 0.1f * size) {
                lower += 0.1f * size - clearance;
            }
            VerticalBox pair = new VerticalBox();
            pair.add(top);
            pair.add(new Strut(0f, raise + lower - top.getDepth() - bottom.getHeight(), 0f, 0f));
            pair.add(bottom);
            return shifted(pair, -raise);
        }
        if (up != null) {
            return shifted(up, -raise);
        }
        return down != null ? shifted(down, lower) : null;
    }

    static Box overUnder(Box base, Box up, Box down, MathEnv env) {
        float gap = 0.1f * env.size();
        float width = base.getWidth();
        if (up != null) width = Math.max(width, up.getWidth());
        if (down != null) width = Math.max(width, down.getWidth());
        VerticalBox stack = new VerticalBox();
        float above = 0f;
        if (up != null) {
            Box top = aligned(up, width, 2);
            stack.add(top);
            stack.add(new Strut(0f, gap, 0f, 0f));
            above = top.getDepth() + gap;
        }
        Box middle = aligned(base, width, 2);
        stack.add(middle);
        if (down != null) {
            stack.add(new Strut(0f, gap, 0f, 0f));
            stack.add(aligned(down, width, 2));
        }
        return up != null ? shifted(stack, -(above + middle.getHeight())) : stack;
    }
}
