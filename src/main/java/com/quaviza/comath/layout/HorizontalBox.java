package com.quaviza.comath.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A Box whose children sit side by side on one baseline; a child's left moves it down.
 */
public class HorizontalBox extends Box
{
    public HorizontalBox() {}

    /**
     * Holds one box, moved into a field of the given width: align 0 left, 1 right, 2 centre.
     */
    public HorizontalBox (final Box box, final float width, final int align)
    {
        final float rest = width - box.width;
        if (rest > 0f && align != 0)
        {
            add (new Strut (align == 1 ? rest : rest / 2f, 0f, 0f, 0f));
        }
        add (box);
        if (this.width < width) this.width = width;
    }

    @Override
    public final void add (final Box box)
    {
        if (children.isEmpty())
        {
            height = box.height - box.left;
            depth = box.depth + box.left;
        }
        else
        {
            height = Math.max (height, box.height - box.left);
            depth = Math.max (depth, box.depth + box.left);
        }
        super.add (box);
        width += box.width;
    }

    @Override
    public final void draw (final Canvas canvas, final Paint paint, final float x, final float y)
    {
        drawBackground (canvas, paint, x, y);
        float cursor = x;
        for (final Box child : (LinkedList<Box>) children)
        {
            child.draw (canvas, paint, cursor, y + child.left);
            cursor += child.width;
        }
    }

    @Override
    public final String getLastFontId()
    {
        final ListIterator i = children.listIterator (children.size());
        String id = null;
        while (id == null && i.hasPrevious()) id = ((Box) i.previous()).getLastFontId();
        return id;
    }
}
