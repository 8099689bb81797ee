package com.quaviza.comath.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Content with lines on the chosen sides of a padded frame around it, and optional strike lines
 * through it: horizontal, vertical, bottom-left to top-right and top-left to bottom-right.
 */
public final class FrameBox extends Box
{
    private final Box content;
    private final float thickness;
    private final float padding;
    private final Integer color;
    private final boolean left, top, right, bottom;
    private boolean strikeH, strikeV, strikeBLTR, strikeTLBR;

    public FrameBox (final Box content, final float thickness, final float padding, final Integer color,
                     final boolean left, final boolean top, final boolean right, final boolean bottom)
    {
        this.content = content;
        this.thickness = thickness;
        this.padding = padding;
        this.color = color;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        final float room = padding + thickness;
        this.width = content.width + 2f * room;
        this.height = content.height + room;
        this.depth = content.depth + room;
    }

    public final void setStrikes (final boolean horizontal, final boolean vertical,
                                  final boolean bottomLeftTopRight, final boolean topLeftBottomRight)
    {
        this.strikeH = horizontal;
        this.strikeV = vertical;
        this.strikeBLTR = bottomLeftTopRight;
        this.strikeTLBR = topLeftBottomRight;
    }

    @Override
    public final void draw (final Canvas canvas, final Paint paint, final float x, final float y)
    {
        drawBackground (canvas, paint, x, y);
        content.draw (canvas, paint, x + padding + thickness, y);
        final Paint stroke = new Paint (paint);
        stroke.setStyle (Paint.Style.STROKE);
        stroke.setStrokeWidth (thickness);
        stroke.setAntiAlias (true);
        if (color != null) stroke.setColor (color);
        final float half = thickness / 2f;
        final float x0 = x + half, x1 = x + width - half;
        final float y0 = y - height + half, y1 = y + depth - half;
        if (left) canvas.drawLine (x0, y0, x0, y1, stroke);
        if (right) canvas.drawLine (x1, y0, x1, y1, stroke);
        if (top) canvas.drawLine (x0, y0, x1, y0, stroke);
        if (bottom) canvas.drawLine (x0, y1, x1, y1, stroke);
        if (strikeH) canvas.drawLine (x0, (y0 + y1) / 2f, x1, (y0 + y1) / 2f, stroke);
        if (strikeV) canvas.drawLine ((x0 + x1) / 2f, y0, (x0 + x1) / 2f, y1, stroke);
        if (strikeBLTR) canvas.drawLine (x0, y1, x1, y0, stroke);
        if (strikeTLBR) canvas.drawLine (x0, y0, x1, y1, stroke);
    }

    @Override
    public final String getLastFontId() { return content.getLastFontId(); }
}
