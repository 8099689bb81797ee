package com.quaviza.comath.layout.atoms;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.core.MathFont;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.HorizontalBox;

/**
 * A piece of a formula before layout. createBox lays it out in an environment; getType gives its
 * spacing class (MathFont.ORDINARY, BIG_OPERATOR, BINARY, ...).
 */
public abstract class MathBox {
    protected final FormulaContext context;
    protected int type = MathFont.ORDINARY;

    protected MathBox(FormulaContext context) {
        this.context = context;
    }

    public abstract Box createBox(MathEnv env);

    public int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * The box moved down by shift (up when negative), in a wrapper whose height and depth are
     * measured from the baseline the box was moved off.
     */
    protected static Box shifted(Box box, float shift) {
        HorizontalBox moved = new HorizontalBox();
        moved.add(box);
        moved.setIndent(shift);
        HorizontalBox wrapper = new HorizontalBox();
        wrapper.add(moved);
        return wrapper;
    }

    protected static Box aligned(Box box, float width, int align) {
        return new HorizontalBox(box, width, align);
    }

    protected static Box onAxis(Box box, MathEnv env) {
        return shifted(box, (box.getHeight() - box.getDepth()) / 2f - env.axis());
    }

    protected static boolean present(Box box) {
        return box != null && (box.getWidth() > 0f || box.getHeight() + box.getDepth() > 0f);
    }
}
