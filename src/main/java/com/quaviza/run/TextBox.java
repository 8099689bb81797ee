/*
 * Draws the box's child blocks into a rectangle in two passes. The first pass measures every child
 * to get the total content height. The second clips, scales, shifts down by a top offset chosen
 * from frame.verticalAlign and the paddings, and paints each child. The page stamp is switched to
 * the page-end key for the whole draw and put back in finally, and any error is printed rather
 * than thrown.
 */
package com.quaviza.run;

import android.graphics.RectF;

import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TextBox
{
    public BoxProperties frame = new BoxProperties();
    public List children = new ArrayList();

    public float offset = 0;
    public boolean autoSize = false;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public TextBox()
    {
    }

    public final void draw(Canvas2 canvas, RectF rect)
    {
        float totalHeight = 0.0f;
        PageLayout2 page = (PageLayout2) canvas.target;
        //measure children
        Iterator iter = children.iterator();
        // The value from getPadding is kept here and written back as the page stamp in finally,
        // even after an error.
        int stamp = page.getPadding();
        int stampKey = page.getPageEndKey();
        page.setPageStamp(stampKey);
        try
        {
            while (iter.hasNext())
            {
                BlockElement block = (BlockElement) iter.next();
                totalHeight += block.measureFrame(page, stampKey);
            }
            float top;
            // With a rect 200 high, scaleY 2, paddings of 5 and content of 40: bottom gives 100 -
            // 5 - 40 = 55, top gives 5, and centered gives (100 - 5 - 40 - 5) / 2 = 25.
            if (frame.verticalAlign == 2)
                top = rect.height() / scaleY - frame.paddingBottom - totalHeight;
            else if (frame.verticalAlign == 1)
                top = frame.paddingTop;
            else
                top = (rect.height() / scaleY - frame.paddingTop - totalHeight - frame.paddingBottom) / 2.0f;

            // Content taller than the box would give a negative top, so it is pinned to 0.
            top = Math.max(0, top);
            RectF clipRect = new RectF(rect);
            if (canvas.target != null && !frame.wrapAround)
            {
                // Unless text wraps around, the clip extends to at least the column width of the
                // page's first section plus 5.
                float width = page.getFirstSectionWidth();
                clipRect.right = Math.max(width + 5.0f, clipRect.right);
            }
            canvas.clipRect(clipRect);
            canvas.save();
            canvas.scale(scaleX, scaleY);
            canvas.translate(0.0f, top);
            iter = children.iterator();
            while (iter.hasNext())
            {
                BlockElement block = (BlockElement) iter.next();
                block.paintFrame(canvas);
            }
            canvas.restore();
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        finally
        {
            page.setPageStamp(stamp);
        }
    }
}
