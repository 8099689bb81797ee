package com.quaviza.comath.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A Box whose children are placed one below the other, or on top of each
 * other when stacked.
 */
public class VerticalBox extends Box
{
    /**
     * Leftmost boundary of the children. The width of the box is the
     * difference between maxX and minX.
     */
    private float minX = Float.MAX_VALUE;

    // Rightmost boundary of the children.
    private float maxX = Float.MIN_VALUE;

    // If true, children are overlapping instead of placed one below the other.
    // Default value is false:
    private boolean stacked = false;

    public VerticalBox() {}

    public VerticalBox (final Box base, final float strut, final int type)
    {
        this();
        this.add(base);
        // Half of the strut is added as an invisible gap above and below the base:
        final float strut2 = strut / 2f;
        final Strut strut3 = new Strut (0f, strut2, 0f, 0f);
        // super.insert and super.add skip this class's bookkeeping, so the struts change only
        // height and depth, not the bounds. Strut 4 on height 10, depth 3 gives 12 and 5.
        super.insert (0, strut3);
        height += strut2;
        depth += strut2;
        super.add (strut3);
    }

    public final void setStacked (final boolean stacked)
    {
        this.stacked = stacked;
    }
    public final boolean isStacked()
    {
        return this.stacked;
    }

    @Override
    public final void add (final Box box)
    {
        super.add(box);

        // Each new child's ascent is below the most recently added child:
        if (children.size() == 1) //If this is the first child.
        {
            // The first child's baseline is the box baseline. Later children only add depth, or
            // widen it when stacked.
            this.height = box.height;
            this.depth = box.depth;
        }
        else
        {
            if (!this.stacked) this.depth += box.height + box.depth;
            else this.depth = Math.max (this.depth, box.depth);
        }
        updateBounds (box);
    }

    public final void addWithGap (final Box box, final float gap)
    {
        // The gap goes only between children, never before the first.
        if (children.size() > 0) this.add (new Strut (0f, gap, 0f, 0f));
        this.add (box);
    }

    /**
     * Updates both minX and maxX values according to enclosed Box's boundaries.
     * Change these values and width value only when VerticalBox object has
     * a new child.
     */
    private void updateBounds (final Box child)
    {
        minX = Math.min (minX, child.left);
        // Negative widths count as zero on the right boundary.
        maxX = Math.max (maxX,
                        child.left + (child.width > 0f ? child.width : 0f));
        width = maxX - minX;
    }

    @Override
    public final void insert (final int index, final Box box)
    {
        super.insert (index, box);

        // The new child becomes the top and the old height moves into the depth. Height 5, depth 7
        // and child 3+2 give height 3, depth 14.
        if (index == 0)
        {
            this.depth += box.depth + this.height;
            this.height = box.height;
        }
        else this.depth += box.height + box.depth;

        this.updateBounds (box);
    }

    /**
     * Draws the contents on a canvas. (x, y) is the starting point.
     */
    @Override
    public final void draw (final Canvas canvas, final Paint paint, final float x, float y)
    {
        // Start from the top of the formula:
        y -= this.height;
        final float top = y;

        // Draw each child:
        for (final Box child : (LinkedList<Box>) children)
        {
            // Go down to the baseline of the current child:
            y += child.getHeight();

            // Subtracting minX puts the leftmost child boundary at x.
            child.draw (canvas, paint, child.getIndent() + x - minX, y);

            // Go down the depth of the current child:
            y += child.getSpacing();
            if (this.stacked) y = top;
        }
    }

    @Override
    public final String getLastFontId()
    {
        // Walks backwards from the last child. Returns null when empty or when no child has a
        // font.
        ListIterator i = children.listIterator (children.size());
        String id = null;
        while (id == null && i.hasPrevious()) id = ((Box) i.previous()).getLastFontId();
        return id;
    }
}
