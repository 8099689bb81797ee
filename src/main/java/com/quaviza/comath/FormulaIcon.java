/*
 * Wraps a layout box so it can be measured and drawn at a given scale with pixel padding around
 * it. The box gives its width, height and depth in unscaled units, and size multiplies them into
 * pixels. Padding is read by the width, the height and draw, so set it before any of them is
 * called.
 */
package com.quaviza.comath;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quaviza.comath.layout.Box;

public final class FormulaIcon {
    private Box box;
    private Paint paint;
    private final float size;
    /**
     * Padding is in pixels and sits outside the scaled box. It defaults to zero on every side.
     */
    private Insets padding = new Insets(0, 0, 0, 0);

    public FormulaIcon(Box box, float size) {
        this.box = box;
        this.size = size;
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(-16777216);
        this.paint.setStrokeWidth(1.0F);
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final int getWidth() {
        // Adding 1.99 before truncating rounds up with a pixel of slack: a scaled width of 10.2
        // gives 12.
        return (int)((double) (this.box.getWidth() * this.size) + 1.99D + (double) this.padding.left + (double) this.padding.right);
    }

    /**
     * Height and depth are rounded up separately. The top and bottom padding are added.
     */
    public final int getHeight() {
        int add = (int)((double) (this.box.getHeight() * this.size) + 0.99D) + this.padding.top + this.padding.bottom;
        return add + (int)((double)(this.box.getDepth() * this.size) + 0.99D);
    }

    public final void draw(Canvas canvas, int x, int y) {
        // After scaling, coordinates are in box units, so the pixel padding is divided by size:
        // with size 2 and left padding 4, the box starts at 2 units, which is 4 pixels.
        canvas.scale(this.size, this.size);
        // The box is always drawn from the padding origin; x and y are not applied.
        float fx = (float) this.padding.left / this.size;
        float fy = (float) this.padding.top / this.size;
        // The y position is shifted down by the box height, the same ascent that getHeight
        // reserves above the depth.
        this.box.draw(canvas, this.paint, fx, fy + this.box.getHeight());
    }

    public final void setPadding(Insets padding) {
        this.padding = padding;
    }
}
