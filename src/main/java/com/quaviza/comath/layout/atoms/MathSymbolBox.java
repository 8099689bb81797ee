package com.quaviza.comath.layout.atoms;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.HorizontalBox;
import com.quaviza.comath.layout.Strut;
import com.quaviza.comath.layout.VerticalBox;

import java.util.ArrayList;

/**
 * Overstrike: the base and each atom of the rest drawn over one another, in a field as wide as
 * the widest, aligned 0 centre, 1 left, 2 right. Over a plain base the pieces share its baseline;
 * otherwise each is centred on the base's middle.
 */
public final class MathSymbolBox extends MathBox {
    private final AtomCollection rest;
    private final MathBox base;
    private final int align;
    private final boolean plainBase;

    public MathSymbolBox(FormulaContext context, AtomCollection rest, MathBox base, int align, boolean plainBase) {
        super(context);
        this.rest = rest;
        this.base = base;
        this.align = align;
        this.plainBase = plainBase;
    }

    @Override
    public final Box createBox(MathEnv env) {
        Box b = this.base.createBox(env);
        ArrayList<Box> pieces = new ArrayList<Box>();
        pieces.add(b);
        float middle = (b.getHeight() - b.getDepth()) / 2f;
        for (MathBox atom : this.rest.getAtoms()) {
            Box piece = atom.createBox(env);
            if (!this.plainBase) {
                piece = shifted(piece, (piece.getHeight() - piece.getDepth()) / 2f - middle);
            }
            pieces.add(piece);
        }
        float width = 0f, height = 0f;
        for (Box piece : pieces) {
            width = Math.max(width, piece.getWidth());
            height = Math.max(height, piece.getHeight() - piece.getIndent());
        }
        int fieldAlign = this.align == 1 ? 0 : this.align == 2 ? 1 : 2;
        VerticalBox stack = new VerticalBox();
        stack.setStacked(true);
        for (Box piece : pieces) {
            // A stacked VerticalBox hangs every piece from its top; giving each the same height
            // puts them all on one baseline.
            HorizontalBox field = new HorizontalBox();
            field.add(new Strut(0f, height, 0f, 0f));
            field.add(aligned(piece, width, fieldAlign));
            stack.add(field);
        }
        return stack;
    }
}
