/*
 * Renders a parsed formula document into a transparent ARGB bitmap. The document constructor
 * creates an empty TeXFormula from the context's helper. buildFormula converts each element into
 * an atom inside a coloured root, takes the font size from the first element and calls render.
 * render builds a FormulaIcon, sizes a bitmap to it and draws the icon into it. getImage,
 * getBitmap and getIcon return null until a render assigns them.
 */
package com.quaviza.comath.graphics.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.quaviza.comath.FormulaIcon;
import com.quaviza.comath.Insets;
import com.quaviza.comath.ScaleConstants;
import com.quaviza.comath.core.TeXFormula;
import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.style.ColorAtom;
import com.quaviza.comath.model.Document2;
import com.quaviza.comath.model.Element2;
import com.quaviza.common.Context;
import com.quaviza.comath.core.FormulaIconBuilder;

import java.util.ArrayList;

import com.quaviza.comath.core.FormulaContext;

public final class FormulaImage {
    private Bitmap bitmap;
    private FormulaIcon icon;
    private Context context;
    private TeXFormula formula;
    private int bgColor = Color.TRANSPARENT;
    private Document2 parsedFormula;
    /**
     * Starts at 22 for documents, and buildFormula replaces it with the first element's font size.
     * The render size is derived from it.
     */
    private int textSize;
    private Canvas canvas;

    public FormulaImage(Document2 parsedFormula, Context context) {
        this.context = context;
        FormulaContext shape = context.getHelper();
        this.formula = new TeXFormula(shape);
        this.parsedFormula = parsedFormula;
        this.textSize = 22;
    }

    /**
     * Leaves context, document and textSize unset, so buildFormula renders an empty black root at
     * size 2 (0/2+2).
     */
    public FormulaImage(TeXFormula formula) {
        this.formula = formula;
    }

    public final Bitmap getImage() {
        return this.bitmap;
    }

    public final FormulaIcon getIcon() {
        return this.icon;
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public final void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public final void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public final void buildFormula() {
        AtomCollection root = new AtomCollection(this.formula.getFormulaContext());
        // Only the first element gives the colour, and black is used when there is no document or
        // child list. A non-null child list must hold at least one element, since get(0) is called
        // without a check.
        ColorAtom colorAtom = new ColorAtom(this.formula.getFormulaContext(), root,
                Integer.valueOf(this.parsedFormula != null && this.parsedFormula.getChildren() != null ?
                        ((Element2) this.parsedFormula.getChildren().get(0)).color : Color.BLACK), null);
        formula.add(colorAtom);

        if (this.parsedFormula != null && this.parsedFormula.getChildren() != null) {
            for (Element2 element : (ArrayList<Element2>) this.parsedFormula.getChildren()) {
                root.add(AtomConverter.toAtom(element, this.context));
            }

            // This is read after conversion, so the first element's font size overrides any
            // earlier setTextSize call.
            this.textSize = ((Element2) this.parsedFormula.getChildren().get(0)).getFontSize();
        }

        // Integer division halves the text size before adding 2: 22 renders at 13, and 23 also
        // gives 13.
        this.render((float) (this.textSize / 2 + 2));
    }

    /**
     * Exceptions are printed and swallowed, so fields assigned before the failure keep their new
     * values and later ones keep their old ones.
     */
    public final void render(float render) {
        try {
            this.icon = new FormulaIconBuilder(this.formula).setStyle(0)
                    .setSize(render).setWidth(3, 1080.0F, 0)
                    .setMaxWidth(true).setLineSpacing(3, ScaleConstants.scaleSize(render / 3.0F)).build();
            this.icon.setPadding(new Insets(1, 1, 5, 1));
            // The bitmap size includes the padding, so the padding must be set before this line,
            // as it is here.
            this.bitmap = Bitmap.createBitmap(this.icon.getWidth(), this.icon.getHeight(), Bitmap.Config.ARGB_8888);
            this.bitmap.setHasAlpha(true);
            this.canvas = new Canvas(this.bitmap);
            // PorterDuff CLEAR sets every pixel to transparent before the icon is drawn.
            this.canvas.drawColor(this.bgColor, PorterDuff.Mode.CLEAR);
            this.icon.draw(this.canvas, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }
}
