package com.quaviza.comath.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A filled bar, e.g. a fraction bar: its height is the thickness and it has no depth.
 */
public final class Rule extends Box
{
    private final Integer color;

    /**
     * @param color ARGB, or null to draw in the paint's color
     */
    public Rule (final float thickness, final float width, final float shift, final Integer color)
    {
        this.height = thickness;
        this.width = width;
        this.left = shift;
        this.color = color;
    }

    @Override
    public final void draw (final Canvas canvas, final Paint paint, final float x, final float y)
    {
        drawBackground (canvas, paint, x, y);
        final Paint fill = new Paint (paint);
        fill.setStyle (Paint.Style.FILL);
        if (color != null) fill.setColor (color);
        canvas.drawRect (x, y - height, x + width, y, fill);
    }

    @Override
    public final String getLastFontId() { return null; }
}
