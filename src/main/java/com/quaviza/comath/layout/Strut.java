package com.quaviza.comath.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An invisible Box that only takes up space, e.g. a gap in a VerticalBox.
 */
public final class Strut extends Box
{
    /**
     * Height and depth make vertical gaps; width and left still count toward VerticalBox bounds.
     */
    public Strut (final float width, final float height, final float depth, final float left)
    {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.left = left;
    }

    /**
     * Draws nothing; a Strut is always invisible.
     */
    @Override
    public final void draw (final Canvas canvas, final Paint paint, final float x, final float y) {}

    /**
     * No font. VerticalBox.getLastFontId skips null ids, so a strut never supplies one.
     */
    @Override
    public final String getLastFontId() { return null; }
}
