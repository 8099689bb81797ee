package com.quaviza.comath.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A Box that draws a side box rotated by a quarter turn, either above the base
 * (vertical) or below it, with an optional box placed beyond the side box.
 */
public final class RotatedBox extends Box
{
    private final Box base;
    private final Box side;
    private final Box below;
    private final float gap;    //Distance between side and below.
    private final boolean vertical;

    public RotatedBox (final Box base, final Box side, final Box below
                     , final float gap, final boolean vertical)
    {
        this.base = base;
        this.side = side;
        this.below = below;
        this.gap = gap;
        this.vertical = vertical;

        // A quarter turn makes the side's width a vertical extent, above the baseline when
        // vertical and below it otherwise. Base height 10, side width 30, below 5+2 and gap 3 give
        // height 10+30+10 = 50.
        width = base.getWidth();
        height = base.height +
            (vertical ? side.getWidth() : 0f) +
            (vertical && below != null ? below.height + below.depth + gap : 0f);
        depth = base.depth +
            (vertical ? 0f : side.getWidth()) +
            (!vertical && below != null ? below.height + below.depth + gap : 0f);
    }

    /**
     * Draws the contents on a canvas. (x, y) is the starting point.
     */
    @Override
    public final void draw (final Canvas canvas, final Paint paint, float x, float y)
    {
        // Saved once here. Exactly one branch below restores it, which also undoes that branch's
        // translate and rotate.
        canvas.save();
        drawBackground (canvas, paint, x, y);
        base.draw (canvas, paint, x, y);

        //The side is drawn rotated, so its height is extended by its spacing
        //and its width is cleared before drawing.

        //Draw the side:
        {
            // Top of the rotated side, whose width is stacked above the base.
            final float sideWidth = this.side.getWidth();
            final float sideHeight = this.side.getHeight();
            final float sideY = y - base.height - sideWidth;
            this.side.setHeight (sideHeight + this.side.getSpacing());
            this.side.setWidth (0f);


            // The side is shifted right by three quarters of its total height before rotating:
            if (vertical)
            {
                canvas.translate ((float) (x + (this.side.height + this.side.depth) * 0.75), sideY);
                canvas.rotate ((float) Math.toDegrees (Math.PI / 2d));
                this.side.draw (canvas, paint, 0f, 0f);
                canvas.restore();

                // Draw the bottom box:
                if (below != null) below.draw (canvas, paint, x, sideY - gap - below.depth);
            }
            // From here y is the bottom of the base. Only the non-vertical branch uses it.
            y += base.depth;

            if (!vertical)
            {
                canvas.translate ((float) (x + (this.side.getHeight() + this.side.depth) * 0.75), y);
                canvas.rotate ((float) Math.toDegrees ((float) (Math.PI / 2d)));
                this.side.draw (canvas, paint, 0f, 0f);
                canvas.restore();

                // Draw the bottom box:
                y += sideWidth;
                if (below != null) below.draw (canvas, paint, x, y + gap + below.height);
            }
            this.side.setWidth (sideWidth);
            this.side.setHeight (sideHeight);
        }
    }

    @Override
    public final String getLastFontId() { return this.base.getLastFontId(); }
}
