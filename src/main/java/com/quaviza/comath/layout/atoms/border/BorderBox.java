package com.quaviza.comath.layout.atoms.border;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.FrameBox;
import com.quaviza.comath.layout.atoms.MathBox;

/**
 * Its content with lines on the chosen sides, and strike lines through it if asked; with neither
 * sides nor strikes chosen, lines on all four sides.
 */
public final class BorderBox extends MathBox {
    private final MathBox content;
    private final boolean left, top, right, bottom;
    private boolean strikeH, strikeV, strikeBLTR, strikeTLBR;

    public BorderBox(FormulaContext context, MathBox content, boolean left, boolean top, boolean right, boolean bottom) {
        super(context);
        this.content = content;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final void setStrikes(boolean horizontal, boolean vertical, boolean bottomLeftTopRight, boolean topLeftBottomRight) {
        this.strikeH = horizontal;
        this.strikeV = vertical;
        this.strikeBLTR = bottomLeftTopRight;
        this.strikeTLBR = topLeftBottomRight;
    }

    @Override
    public final Box createBox(MathEnv env) {
        boolean all = !this.left && !this.top && !this.right && !this.bottom
                && !this.strikeH && !this.strikeV && !this.strikeBLTR && !this.strikeTLBR;
        FrameBox frame = new FrameBox(this.content.createBox(env), env.rule(), 0.1f * env.size(), env.getColor(),
                this.left || all, this.top || all, this.right || all, this.bottom || all);
        frame.setStrikes(this.strikeH, this.strikeV, this.strikeBLTR, this.strikeTLBR);
        return frame;
    }
}
