package com.quaviza.comath.core;

import com.quaviza.comath.FormulaIcon;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.HorizontalBox;
import com.quaviza.comath.layout.Strut;
import com.quaviza.comath.layout.VerticalBox;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Lays a formula out into an icon: in a style, at a size in pixels per em, and in a width that
 * is either its field or, with setMaxWidth(true), the most a line may take before the formula
 * breaks into lines. Widths and spacings are in ems (unit 0) or pixels (unit 3).
 */
public final class FormulaIconBuilder {
    public static final int UNIT_EM = 0;
    public static final int UNIT_PIXEL = 3;

    private final TeXFormula formula;
    private int style = MathEnv.DISPLAY;
    private float size = 1f;
    private int widthUnit = UNIT_EM;
    private float width = 0f;
    private int align = 0;
    private boolean maxWidth = false;
    private int spacingUnit = UNIT_EM;
    private float spacing = 0f;

    public FormulaIconBuilder(TeXFormula formula) {
        this.formula = formula;
    }

    public final FormulaIconBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public final FormulaIconBuilder setSize(float size) {
        this.size = size;
        return this;
    }

    /**
     * @param align of the formula in its field, or of its lines: 0 left, 1 right, 2 centre
     */
    public final FormulaIconBuilder setWidth(int unit, float width, int align) {
        this.widthUnit = unit;
        this.width = width;
        this.align = align;
        return this;
    }

    public final FormulaIconBuilder setMaxWidth(boolean maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public final FormulaIconBuilder setLineSpacing(int unit, float spacing) {
        this.spacingUnit = unit;
        this.spacing = spacing;
        return this;
    }

    public final FormulaIcon build() {
        Box box = this.formula.createBox(new MathEnv(this.style));
        if (this.width > 0f) {
            float limit = toEm(this.widthUnit, this.width);
            if (!this.maxWidth) {
                box = new HorizontalBox(box, limit, this.align);
            } else if (box.getWidth() > limit) {
                box = breakLines(box, limit, toEm(this.spacingUnit, this.spacing));
            }
        }
        return new FormulaIcon(box, this.size);
    }

    private float toEm(int unit, float value) {
        if (unit == UNIT_EM) {
            return value;
        }
        if (unit == UNIT_PIXEL) {
            return value / this.size;
        }
        throw new IllegalArgumentException("Unknown unit " + unit);
    }

    /**
     * Breaks the formula's top row between its pieces so that no line is wider than the limit
     * (a piece wider than the limit gets a line of its own); space at the start of a line is
     * dropped. A formula that is not a row stays as it is.
     */
    private Box breakLines(Box box, float limit, float gap) {
        Box row = box;
        while (row instanceof HorizontalBox && row.getChildren().size() == 1
                && row.getChildren().getFirst() instanceof HorizontalBox
                && ((Box) row.getChildren().getFirst()).getIndent() == 0f) {
            row = (Box) row.getChildren().getFirst();
        }
        if (!(row instanceof HorizontalBox)) {
            return box;
        }
        ArrayList<HorizontalBox> lines = new ArrayList<HorizontalBox>();
        HorizontalBox line = new HorizontalBox();
        for (Box piece : (LinkedList<Box>) row.getChildren()) {
            if (!line.getChildren().isEmpty() && line.getWidth() + piece.getWidth() > limit) {
                lines.add(line);
                line = new HorizontalBox();
            }
            if (line.getChildren().isEmpty() && piece instanceof Strut) {
                continue;
            }
            line.add(piece);
        }
        lines.add(line);
        float widest = 0f;
        for (HorizontalBox each : lines) {
            widest = Math.max(widest, each.getWidth());
        }
        VerticalBox stack = new VerticalBox();
        for (HorizontalBox each : lines) {
            stack.addWithGap(new HorizontalBox(each, widest, this.align), gap);
        }
        return stack;
    }
}
