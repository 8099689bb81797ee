package com.quaviza.comath.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A radical sign drawn as strokes over its content, with the degree (which may be empty) tucked
 * into the crook of the sign.
 */
public final class RadicalBox extends Box
{
    private final Box content;
    private final Box degree;
    private final float thickness;
    private final Integer color;
    private final float signWidth;
    private final float degreeWidth;
    private final float barHeight;

    public RadicalBox (final Box content, final Box degree, final float thickness, final float gap, final Integer color)
    {
        this.content = content;
        this.degree = degree;
        this.thickness = thickness;
        this.color = color;
        this.barHeight = content.height + gap + thickness;
        this.height = barHeight;
        this.depth = content.depth + thickness;
        final float total = barHeight + depth;
        this.signWidth = 0.3f + 0.1f * total;
        // The degree sits over the left half of the sign; a wider one pushes the sign right.
        this.degreeWidth = Math.max (0f, degree.width - signWidth * 0.5f);
        this.width = degreeWidth + signWidth + content.width + thickness * 2f;
        final float degreeTop = total * 0.6f - depth + thickness / 2f + degree.depth + degree.height;
        if (degree.width > 0f && degreeTop > height) height = degreeTop;
    }

    @Override
    public final void draw (final Canvas canvas, final Paint paint, final float x, final float y)
    {
        drawBackground (canvas, paint, x, y);
        final float bottom = y + depth - thickness / 2f;
        final float top = y - barHeight + thickness / 2f;
        final float total = bottom - top;
        final float x0 = x + degreeWidth;
        final Paint stroke = new Paint (paint);
        stroke.setStyle (Paint.Style.STROKE);
        stroke.setStrokeWidth (thickness);
        stroke.setStrokeJoin (Paint.Join.ROUND);
        stroke.setAntiAlias (true);
        if (color != null) stroke.setColor (color);
        final Path sign = new Path();
        sign.moveTo (x0, bottom - total * 0.4f);
        sign.lineTo (x0 + signWidth * 0.2f, bottom - total * 0.48f);
        sign.lineTo (x0 + signWidth * 0.5f, bottom);
        sign.lineTo (x0 + signWidth, top);
        sign.lineTo (x + width, top);
        canvas.drawPath (sign, stroke);
        degree.draw (canvas, paint, x, bottom - total * 0.6f - degree.depth);
        content.draw (canvas, paint, x0 + signWidth + thickness, y);
    }

    @Override
    public final String getLastFontId() { return content.getLastFontId(); }
}
