package com.quaviza.comath.layout.atoms;

import com.quaviza.comath.core.ArrayOfAtoms;
import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.HorizontalBox;
import com.quaviza.comath.layout.Strut;
import com.quaviza.comath.layout.VerticalBox;

import java.util.LinkedList;

/**
 * A grid of cells in rows and columns. Each column is as wide as its widest cell and the cells
 * are aligned in it: 0 left, 1 right, 2 centre (any other value left).
 */
public final class MathMatrix extends MathBox {
    /** The grid is a matrix, centred on the math axis; otherwise its first row is on the baseline. */
    public static final int MATRIX = 1;

    private final boolean partial;
    private final ArrayOfAtoms cells;
    private final int kind;
    private final int align;

    /**
     * @param partial whether the cells are set in text style even inside a displayed formula
     */
    public MathMatrix(FormulaContext context, boolean partial, ArrayOfAtoms cells, int kind, int align) {
        super(context);
        this.partial = partial;
        this.cells = cells;
        this.kind = kind;
        this.align = align;
    }

    @Override
    public final Box createBox(MathEnv env) {
        MathEnv cellEnv = this.partial && env.getStyle() == MathEnv.DISPLAY ? env.inStyle(MathEnv.TEXT) : env;
        int rows = this.cells.array.size();
        Box[][] boxes = new Box[rows][];
        float[] widths = new float[this.cells.col];
        for (int r = 0; r < rows; r++) {
            LinkedList<MathBox> row = this.cells.array.get(r);
            boxes[r] = new Box[row.size()];
            for (int c = 0; c < row.size(); c++) {
                boxes[r][c] = row.get(c).createBox(cellEnv);
                if (c < widths.length) {
                    widths[c] = Math.max(widths[c], boxes[r][c].getWidth());
                }
            }
        }
        int cellAlign = this.align == 1 || this.align == 2 ? this.align : 0;
        float columnGap = 0.8f * env.size();
        VerticalBox grid = new VerticalBox();
        for (int r = 0; r < rows; r++) {
            HorizontalBox line = new HorizontalBox();
            for (int c = 0; c < boxes[r].length; c++) {
                if (c > 0) {
                    line.add(new Strut(columnGap, 0f, 0f, 0f));
                }
                line.add(aligned(boxes[r][c], c < widths.length ? widths[c] : 0f, cellAlign));
            }
            grid.addWithGap(line, 0.4f * env.size());
        }
        return this.kind == MATRIX ? onAxis(grid, env) : grid;
    }
}
