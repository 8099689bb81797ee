package com.quaviza.comath.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * One glyph, or a run of them, in a typeface. The width is the advance and the height and depth
 * are the ink above and below the baseline.
 */
public final class GlyphBox extends Box
{
    /** Glyphs are measured and drawn at this many pixels per em, then scaled back to ems. */
    private static final float UNITS = 100f;

    private final String text;
    private final Typeface typeface;
    private final float size;
    private final Integer color;
    private final String fontId;

    /**
     * @param size the glyph size in ems
     * @param color ARGB, or null for the paint's color
     * @param fontId the name the typeface was loaded under
     */
    public GlyphBox (final String text, final Typeface typeface, final float size, final Integer color, final String fontId)
    {
        this.text = text;
        this.typeface = typeface;
        this.size = size;
        this.color = color;
        this.fontId = fontId;
        final Paint paint = textPaint (new Paint());
        final Rect bounds = new Rect();
        paint.getTextBounds (text, 0, text.length(), bounds);
        // The paint is already at the glyph size, so only the units are taken out.
        this.width = paint.measureText (text) / UNITS;
        this.height = -bounds.top / UNITS;
        this.depth = bounds.bottom / UNITS;
    }

    private Paint textPaint (final Paint paint)
    {
        paint.setTypeface (typeface);
        paint.setTextSize (UNITS * size);
        paint.setAntiAlias (true);
        return paint;
    }

    @Override
    public final void draw (final Canvas canvas, final Paint paint, final float x, final float y)
    {
        drawBackground (canvas, paint, x, y);
        final Paint glyphs = textPaint (new Paint (paint));
        glyphs.setStyle (Paint.Style.FILL);
        if (color != null) glyphs.setColor (color);
        canvas.save();
        canvas.translate (x, y);
        canvas.scale (1f / UNITS, 1f / UNITS);
        canvas.drawText (text, 0f, 0f, glyphs);
        canvas.restore();
    }

    @Override
    public final String getLastFontId() { return fontId; }
}
