package com.quaviza.comath.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.LinkedList;

/**
 * A laid-out piece of a formula. Sizes are in ems of the formula's font: height above the
 * baseline, depth below it. left is the shift a parent applies: across in a VerticalBox, down in
 * a HorizontalBox.
 */
public abstract class Box
{
    protected float width = 0f;
    protected float height = 0f;
    protected float depth = 0f;
    protected float left = 0f;
    protected LinkedList children = new LinkedList();
    /** An ARGB fill drawn behind the box, or null for none. */
    protected Integer background = null;

    public void add (final Box box)
    {
        children.add (box);
    }

    public void insert (final int index, final Box box)
    {
        children.add (index, box);
    }

    public final LinkedList getChildren()
    {
        return children;
    }

    public final float getWidth() { return width; }

    public final float getHeight() { return height; }

    public final float getDepth() { return depth; }

    public final void setWidth (final float width) { this.width = width; }

    public final void setHeight (final float height) { this.height = height; }

    public final float getIndent() { return left; }

    public final void setIndent (final float left) { this.left = left; }

    /** The extent below the baseline, the room a VerticalBox moves down after this child. */
    public final float getSpacing() { return depth; }

    public final void setBackground (final Integer background) { this.background = background; }

    /**
     * Fills the box's area with its background, if it has one; (x, y) is the left end of the
     * baseline.
     */
    protected final void drawBackground (final Canvas canvas, final Paint paint, final float x, final float y)
    {
        if (background != null)
        {
            final Paint fill = new Paint (paint);
            fill.setStyle (Paint.Style.FILL);
            fill.setColor (background);
            canvas.drawRect (x, y - height, x + width, y + depth, fill);
        }
    }

    /**
     * Draws the box with the left end of its baseline at (x, y).
     */
    public abstract void draw (Canvas canvas, Paint paint, float x, float y);

    public abstract String getLastFontId();
}
