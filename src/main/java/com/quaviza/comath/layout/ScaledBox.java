package com.quaviza.comath.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A Box drawn scaled by given horizontal and vertical factors.
 */
public final class ScaledBox extends Box
{
    private Box content;
    private double scaleX, scaleY;

    private float scale = 1f;

    public ScaledBox (final Box box, final double scaleX, final double scaleY)
    {
        this.content = box;
        // NaN or infinite factors become 0, which makes a zero-sized box and makes draw skip the
        // content.
        this.scaleX = Double.isNaN (scaleX) || Double.isInfinite (scaleX) ? 0.0 : scaleX;
        this.scaleY = Double.isNaN (scaleY) || Double.isInfinite (scaleY) ? 0.0 : scaleY;

        width = box.width * Math.abs ((float) this.scaleX);
        // A negative vertical factor flips the box and swaps height and depth. Height 8, depth 2
        // and scaleY -1.5 give height 3, depth 12.
        height = (this.scaleY > 0d ? box.height : -box.depth) * (float) this.scaleY;
        depth = (this.scaleY > 0d ? box.depth : -box.height) * (float) this.scaleY;
        this.left = box.left * (float) this.scaleY;
    }

    /**
     * Draws the contents on a canvas. (x, y) is the starting point.
     */
    @Override
    public final void draw (final Canvas canvas, final Paint paint, final float x, final float y)
    {
        final float scaleXpx = (float) this.scaleX;
        final float scaleYpx = (float) this.scaleY;
        this.drawBackground (canvas, paint, x, y);
        if (scaleX != 0.0 && scaleY != 0)
        {
            // A negative horizontal scale mirrors the content, so start from the right edge:
            final float dx = scaleX < 0 ? this.width : 0f;
            canvas.translate (x + dx, y);
            canvas.scale (scaleXpx, scaleYpx);
            this.content.draw (canvas, paint, 0f, 0f);
            // Undoes the scale, then the translation, in reverse order. Both factors are nonzero
            // here, so the reciprocals are finite.
            canvas.scale ((float) (1d / scaleX), (float) (1d / scaleY));
            canvas.translate (-x - dx, -y);
        }
    }

    @Override
    public final String getLastFontId() { return content.getLastFontId(); }
}
