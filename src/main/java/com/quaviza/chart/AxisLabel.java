/*
 * Holds one chart axis label. setText measures the string with TextMeasurer at the current font
 * size, buildLayout turns it into a single-line BoringLayout that ends in an ellipsis when cut,
 * and draw paints that layout at the stored position. The calls must come in that order:
 * buildLayout reads the measured size, and draw reads the layout. The VERTICAL orientation draws
 * the label slanted at 45 degrees; any other orientation draws it flat.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Point;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.util.Size;
import com.quaviza.util.TextMeasurer;

public final class AxisLabel
{

    public AxisLabel()
    {
        fontSize = 16;
        maxWidth = 0.0F;
        unusedOffset = 0.0F;
        textWidth = 0.0F;
        textHeight = 0.0F;
        position = new Point(0, 0);
        orientation = 0;
        color = -16777216;
    }

    /**
     * Returns the width measured by the last setText, or 0 if no text has been set yet.
     */
    public final float getTextWidth()
    {
        if(data == null)
            return 0.0F;
        else
            return data.width;
    }

    public final void setFontSize(int i)
    {
        fontSize = i;
    }

    public final void setText(String s)
    {
        text = s;
        // Measuring uses fontSize as it stands now, so setFontSize must be called before setText
        // for the new size to reach the measurement.
        data = TextMeasurer.measure(text, fontSize);
    }

    public final void setMaxWidth(float f)
    {
        maxWidth = f;
    }

    public final void setPosition(Point point)
    {
        position = point;
    }

    public final void buildLayout()
    {
        TextPaint textpaint = new TextPaint();
        textpaint.setAntiAlias(true);
        textpaint.setColor(color);
        textpaint.setTextSize(fontSize);
        if(orientation == VERTICAL)
        {
            // An outer width and ellipsis width of 0 are passed here. The reported width is taken
            // from maxWidth, and the height is 70% of the drawn line width: a 100 px line gives
            // textHeight 70.
            layout = new BoringLayout(text, textpaint, 0, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, new BoringLayout.Metrics(), true, TextUtils.TruncateAt.END, 0);
            textWidth = maxWidth;
            textHeight = layout.getLineWidth(0) * 0.7F;
        } else
        {
            // Truncates to maxWidth, cut down to an int. The width becomes the laid-out line
            // width, and the height comes from the size measured in setText, so setText must run
            // before this.
            int i = (int)maxWidth;
            layout = new BoringLayout(text, textpaint, i, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, new BoringLayout.Metrics(), true, TextUtils.TruncateAt.END, i);
            textWidth = layout.getLineWidth(0);
            textHeight = data.height;
        }
    }

    public final void draw(Canvas canvas)
    {
        // Saving and restoring keeps this label's translate and rotate out of the caller's later
        // drawing.
        canvas.save();
        if(orientation == VERTICAL)
        {
            // Slanted label, right-aligned to the anchor point
            canvas.translate(position.x, (float)position.y - textHeight / 2.0F);
            canvas.rotate(-45F);
            // Shifting back by the full line width and layout height puts the text's far end at
            // the rotated anchor instead of its start.
            canvas.translate(-layout.getLineWidth(0), -layout.getHeight());
            layout.draw(canvas);
        } else
        {
            // The drawing origin moves half the label's width and half its height past the
            // position. Position (10, 20) with a 40 x 12 label starts drawing at (30, 26).
            canvas.translate((float)((double)(float)position.x + (double)textWidth * 0.5D), (float)((double)(float)position.y + (double)textHeight * 0.5D));
            layout.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Orientation value that selects the slanted layout in buildLayout and draw.
     */
    private static int VERTICAL = 1;
    private static int unusedCounter = 0;
    /**
     * Size measured for the current text; stays null until setText is called.
     */
    private Size data;
    private BoringLayout layout;
    private String text;
    private int fontSize;
    private float maxWidth;
    private float unusedOffset;
    private float textWidth;
    private float textHeight;
    private Point position;
    private int orientation;
    private int color;

}
