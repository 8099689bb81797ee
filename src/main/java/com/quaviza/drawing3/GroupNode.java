/*
 * Draws a group inside one save/restore pair: it dispatches to the canvas target, applies the
 * bounds to the canvas, fills and outlines a rect of the bounds' size at (0, 0), then draws each
 * child in list order. A hidden group draws nothing. An exception skips the remaining steps, but
 * restore still runs.
 */
package com.quaviza.drawing3;

import android.graphics.RectF;

import com.quaviza.render.Canvas2;

public final class GroupNode extends GroupShape {
    @Override
    public final void drawSelf(Canvas2 canvas) {
        if (hidden) {
            return;
        }
        canvas.save();
        try {
            super.dispatchDraw(canvas);
            getBounds().draw(canvas);
            RectF bRect = new RectF(0.0f, 0.0f, getBounds().width, getBounds().height);
            if (style != null) {
                style.drawRect(canvas, bRect);
            }
            if (lineStyle != null) {
                lineStyle.drawRect(canvas, bRect);
            }
            for (int i = 0; i < children.size(); i++) {
                ((Cursor) children.get(i)).drawSelf(canvas);
            }
        } catch (final Exception e) {

        }
        canvas.restore();
    }
}
