/*
 * Pairs a base run with an annotation run drawn above it, taking length and text from the base.
 * update derives the combined height and width, and setPaint gives the annotation its own paint.
 * draw, getAscent and getOffset then read that annotation paint, so setPaint has to run before
 * them whenever an annotation exists. Written XML nests the properties and content inside r and
 * ruby.
 */
package com.quaviza.run;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.quaviza.xml.serializer.TextStyle;

public final class RubyRun extends TextRun
{
    private static String[] rubyTags = new String[]{"rubyPr", "rt", "rubyBase"};
    public TextRun base;
    public TextRun annotation;
    public RubyLayout layout = new RubyLayout(this);

    /**
     * Type 9 makes TextRun.writeXml skip the run wrapper, because this class writes its own r and
     * ruby elements.
     */
    public RubyRun()
    {
        setType(9);
        isRtl = true;
    }

    @Override
    public final boolean isText()
    {
        // True only when a base exists and its text is not null.
        return base != null && base.getText() != null;
    }

    @Override
    public final int getLength()
    {
        return (base != null) ? base.getLength() : 0;
    }

    @Override
    public final String getText()
    {
        synchronized(lock)
        {
            if (runStyle != null && runStyle.hasEdits())
            {
                // With pending edits, a zero-length base short-circuits to an empty string instead
                // of being resolved.
                if (getLength() == 0)
                    return "";
                return runStyle.resolveText(getBaseText());
            }
            return getBaseText();
        }
    }

    private String getBaseText()
    {
        return (base != null) ? base.getText() : null;
    }

    @Override
    public final void update()
    {
        float anWidth = 0f, heightExt = 0f;
        if (annotation != null)
        {
            // The annotation font size is raised to at least layout.minWidth before scaling.
            annotation.style.runProps.size = Math.max(layout.minWidth, annotation.style.runProps.size);
            annotation.style.getScaledSize();

            heightExt = annotation.style.scaledSize;
            anWidth = annotation.style.size;
            style.scaledSize = heightExt;
        }
        if (base != null)
        {
            base.style.getScaledSize();
            // With the annotation scaled to 6, the base to 12 and minGap 14, the gap is max(0, 14
            // - 12) = 2 and the height is 6 + 12 + 2 = 20; since 12 exceeds 6, the width is taken
            // from the base size.
            float minGap = Math.max(0, layout.minGap - base.style.scaledSize);
            style.scaledSize = heightExt + base.style.scaledSize + minGap;
            if (base.style.scaledSize > heightExt)
                anWidth = base.style.size;
            style.size = anWidth;
            style.runProps.size = anWidth;
        }
    }

    @Override
    public final void setPaint(TextPaint val)
    {
        paint = val;
        if (annotation != null && annotation.paint == null)
        {
            // An annotation paint set earlier is kept; a new one copies the base paint and takes
            // the annotation's own size.
            annotation.paint = new TextPaint(paint);
            annotation.paint.setTextSize(annotation.style.size);
        }
    }

    @Override
    public final void draw(Canvas canvas, int start, int end, float x, float y)
    {
        if (annotation != null)
        {
            annotation.paint.getFontMetrics();
            // Font-metric top is negative, so dy is positive and the annotation baseline sits dy
            // above y.
            float dy = 0.0f - paint.getFontMetrics().top;
            // center the annotation over the base text
            float dx = x + (paint.measureText(getBaseText()) - annotation.paint.measureText(annotation.getText())) / 2;
            // A base 40 wide and an annotation 20 wide give dx = x + 10; a wider annotation gives
            // a negative shift.
            canvas.drawText(annotation.getText(), 0, annotation.getText().length(), dx, y - dy, annotation.paint);
        }
        canvas.drawText(getBaseText(), start, end, x, y, paint);
    }

    @Override
    public final float getAscent()
    {
        /*set ruby ascend extent*/
        float y = 0;
        if(annotation != null)
            y = annotation.paint.getFontMetrics().ascent;
        // Ascents are negative, so adding the annotation's ascent extends the run upward.
        return y + super.getAscent();
    }

    @Override
    public final float getOffset()
    {
        float baseOff = paint.measureText(getBaseText());
        // Without an annotation the offset is 0, even though the base has already been measured.
        if (annotation == null)
            return 0;
        float annoOff = annotation.paint.measureText(annotation.getText());
        return Math.max(annoOff, baseOff);
    }

    @Override
    public final String[] getIncludedNames()
    {
        return rubyTags;
    }

    @Override
    public final boolean isBlock()
    {
        return true;
    }

    @Override
    public final void writeXml(TextStyle out)
    {
        if(isFloating())
            return;
        out.startElement("", "r", "");
        out.startElement("", "ruby", "");
        writeProperties(out);
        super.writeXml(out);
        out.endElement();
        out.endElement();
    }
}
