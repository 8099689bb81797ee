/*
 * Drawing item with its own fill, outline, path group, clip rect and box. resolveFill returns the
 * fill; for a fill marked inherited it returns the parent chain's resolved fill, and it returns
 * null when no fill is set.
 */
package com.quaviza.drawing3;

import android.graphics.RectF;

public abstract class Drawable extends Cursor {
    private DocElement fill;
    public Renderer outline;
    public ShapeGroup pathGroup;
    public RectF clipRect;
    public BoxSize box;

    public Drawable() {
        fill = null;
        outline = null;
        pathGroup = null;
        clipRect = new RectF();
        box = null;
    }

    @Override
    public final DocElement resolveFill(Component parent) {
        if (fill != null) {
            // An inherited fill with no parent falls back to this item's own fill.
            if (fill.inherited && this.parent != null) {
                return this.parent.resolveFill(parent);
            } else {
                return fill;
            }
        }
        return null;
    }

    @Override
    public final void setFill(DocElement fx) {
        fill = fx;
    }
}
