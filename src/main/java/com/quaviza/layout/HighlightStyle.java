/*
 * Holds a stroke colour, width and cap (butt by default), and copies them onto a Paint set to
 * stroke style.
 */
package com.quaviza.layout;

import android.graphics.Paint;

public final class HighlightStyle
{
    public Paint.Cap cap;

    public int color;

    public float width;

    public HighlightStyle()
    {
        this.cap = Paint.Cap.BUTT;
    }

    public final void setPaint(Paint paint)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.color);
        paint.setStrokeWidth(this.width);
        paint.setStrokeCap(this.cap);
    }
}
