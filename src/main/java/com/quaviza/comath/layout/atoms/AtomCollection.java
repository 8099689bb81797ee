package com.quaviza.comath.layout.atoms;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.core.MathFont;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.HorizontalBox;
import com.quaviza.comath.layout.Strut;

import java.util.LinkedList;

/**
 * A row of atoms set side by side, with the space between two neighbours that their spacing
 * classes call for.
 */
public final class AtomCollection extends MathBox {
    /**
     * Space in math units between a left and a right class (ordinary, big operator, binary,
     * relation, opening, closing, punctuation). A negative entry is left out in script styles.
     */
    private static final int[][] SPACES = {
        { 0,  3, -4, -5,  0,  0,  0},
        { 3,  3,  0, -5,  0,  0,  0},
        {-4, -4,  0,  0, -4,  0,  0},
        {-5, -5,  0,  0, -5,  0,  0},
        { 0,  0,  0,  0,  0,  0,  0},
        { 0,  3, -4, -5,  0,  0,  0},
        {-3, -3,  0, -3, -3, -3, -3},
    };

    private final LinkedList<MathBox> atoms = new LinkedList<MathBox>();

    public AtomCollection(FormulaContext context) {
        super(context);
    }

    public final void add(MathBox atom) {
        if (atom != null) {
            this.atoms.add(atom);
        }
    }

    public final LinkedList<MathBox> getAtoms() {
        return this.atoms;
    }

    @Override
    public final Box createBox(MathEnv env) {
        HorizontalBox row = new HorizontalBox();
        int previous = -1;
        for (MathBox atom : this.atoms) {
            int type = classOf(atom.getType());
            // A binary sign with nothing to combine on its left is set as an ordinary symbol.
            if (type == MathFont.BINARY && (previous < 0 || previous == MathFont.BINARY
                    || previous == MathFont.BIG_OPERATOR || previous == MathFont.RELATION
                    || previous == MathFont.OPENING || previous == MathFont.PUNCTUATION)) {
                type = MathFont.ORDINARY;
            }
            if (previous >= 0) {
                int space = SPACES[previous][type];
                if (space < 0 && env.getStyle() >= MathEnv.SCRIPT) {
                    space = 0;
                }
                if (space != 0) {
                    row.add(new Strut(Math.abs(space) * env.mu(), 0f, 0f, 0f));
                }
            }
            row.add(atom.createBox(env));
            previous = type;
        }
        return row;
    }

    private static int classOf(int type) {
        return type >= 0 && type < SPACES.length ? type : MathFont.ORDINARY;
    }
}
