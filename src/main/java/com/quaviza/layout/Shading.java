/*
 * Turns shading settings into colours. The fields hold raw fill and pattern hex, a pattern value,
 * theme names, a tint and pre-resolved Integers. resolveColors derives a background colour, and
 * for percentage patterns a pattern Paint, and may switch the text paint to a contrasting colour.
 * reset clears every field. writeToXml writes the raw fields, with optional overrides, as a shd
 * element.
 */
package com.quaviza.layout;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;

import com.quaviza.render.ColorAdjuster;
import com.quaviza.color.ShadingUtil;
import com.quaviza.xml.serializer.TextStyle;

public final class Shading
{
    /**
     * Pattern colour as hex without '#', or "auto".
     */
    public String colorHex;

    /**
     * Fill colour as hex without '#', or "auto".
     */
    public String fillHex;

    /**
     * Pre-resolved pattern colour. It wins over parsing colorHex, but only while colorHex is set
     * and isn't "auto".
     */
    public Integer resolvedColor;

    /**
     * Pre-resolved theme fill colour. It wins over fillHex for "clear" and "pct" values.
     */
    public Integer themeFillColor;

    public String themeColor;

    public String themeFill;

    /**
     * Used with themeFillColor for clear and pct, screened onto the colour for solid, and written
     * out as hex.
     */
    public Integer tint;

    /**
     * "clear", "solid" or a value starting with "pct"; anything else resolves to no colour.
     */
    public String value;

    public Shading()
    {
        this.fillHex = null;
        this.colorHex = null;
        this.value = null;
        this.themeFill = null;
        this.themeFillColor = null;
        this.resolvedColor = null;
        this.themeColor = null;
        this.tint = null;
    }

    /**
     * Returns a two-element array: the background colour Integer (null when none) and a pattern
     * Paint (null unless a percentage pattern needs one). A null or unknown value gives both null.
     */
    public final Object[] resolveColors(TextPaint paint)
    {
        String value = this.value;
        Integer color = null;
        Paint patternPaint = null;
        if (value != null)
        {
            // Clear uses the fill alone. "auto", a missing fill or bad hex gives no colour, and
            // the text paint isn't touched.
            if (value.equals("clear"))
            {
                Integer themeFillColor = this.themeFillColor;
                if (themeFillColor != null)
                {
                    color = ShadingUtil.tintColor(themeFillColor, this.tint);
                }
                else
                {
                    String fillHex = this.fillHex;
                    if (fillHex != null && !fillHex.equalsIgnoreCase("auto"))
                    {
                        try
                        {
                            // Color.parseColor throws IllegalArgumentException on bad hex, which
                            // is mapped to no colour.
                            color = Color.parseColor(new StringBuilder().append("#").append(this.fillHex).toString());
                        }
                        catch (java.lang.IllegalArgumentException e)
                        {
                            color = null;
                        }
                    }
                }
            }
            else if (this.value.equals("solid"))
            {
                // Solid fills with the pattern colour. "auto" means opaque black (0xFF000000), and
                // a missing colour gives none.
                String colorHex = this.colorHex;
                Integer solidColor = null;
                if (colorHex != null && !colorHex.equalsIgnoreCase("auto"))
                {
                    try
                    {
                        if (this.resolvedColor != null)
                        {
                            solidColor = this.resolvedColor;
                        }
                        else
                        {
                            solidColor = Color.parseColor(new StringBuilder().append("#").append(this.colorHex).toString());
                        }
                    }
                    catch (java.lang.IllegalArgumentException e)
                    {
                        solidColor = null;
                    }
                }
                else
                {
                    colorHex = this.colorHex;
                    if (colorHex != null && colorHex.equalsIgnoreCase("auto"))
                    {
                        solidColor = Integer.valueOf(-16777216);
                    }
                }
                Integer tint = this.tint;
                if (tint != null && solidColor != null)
                {
                    ColorAdjuster adjuster = new ColorAdjuster(solidColor.intValue());
                    // The tint is scaled from the 0–255 range onto 0–100000 for screen, so tint
                    // 128 gives 50196.
                    adjuster.screen((int)(((float)tint.intValue() / 255.0F) * 100000.0F));
                    solidColor = Integer.valueOf(adjuster.getColor());
                }
                // Text coloured the same as the solid background switches to that background's
                // auto-contrast colour.
                if (paint != null && solidColor != null && paint.getColor() == solidColor.intValue())
                {
                    paint.setColor(ShadingUtil.autoContrast(solidColor.intValue()));
                }
                color = solidColor;
            }
            else if (this.value.startsWith("pct"))
            {
                // Fill is resolved as for clear, except that "auto" gives opaque black and a
                // missing fill gives transparent 0. A bad hex leaves it null.
                Integer themeFillColor = this.themeFillColor;
                Integer fillColor;
                if (themeFillColor != null)
                {
                    fillColor = ShadingUtil.tintColor(themeFillColor, this.tint);
                }
                else
                {
                    String fillHex = this.fillHex;
                    if (fillHex != null && !fillHex.equalsIgnoreCase("auto"))
                    {
                        fillColor = null;
                        try
                        {
                            fillColor = Integer.valueOf(Color.parseColor(new StringBuilder().append("#").append(this.fillHex).toString()));
                        }
                        catch (java.lang.IllegalArgumentException e)
                        {
                        }
                    }
                    else
                    {
                        fillHex = this.fillHex;
                        if (fillHex != null && fillHex.equalsIgnoreCase("auto"))
                        {
                            fillColor = Integer.valueOf(-16777216);
                        }
                        else
                        {
                            fillColor = Integer.valueOf(0);
                        }
                    }
                }
                String colorHex = this.colorHex;
                // The pattern colour is black for "auto", and 0 when missing or unparseable.
                int patternColor = 0;
                if (colorHex != null && !colorHex.equalsIgnoreCase("auto"))
                {
                    try
                    {
                        Integer resolvedColor = this.resolvedColor;
                        if (resolvedColor != null)
                        {
                            patternColor = resolvedColor.intValue();
                        }
                        else
                        {
                            patternColor = Color.parseColor(new StringBuilder().append("#").append(this.colorHex).toString());
                        }
                    }
                    catch (java.lang.IllegalArgumentException e)
                    {
                    }
                }
                else
                {
                    colorHex = this.colorHex;
                    if (colorHex != null && colorHex.equalsIgnoreCase("auto"))
                    {
                        patternColor = -16777216;
                    }
                }
                // Both percent and fraction are derived from value by ShadingUtil.
                int percent = ShadingUtil.percentOf(this.value);
                float fraction = ShadingUtil.fractionOf(this.value);
                // When fill equals the pattern colour, or equals the pattern's auto-contrast
                // colour, no pattern Paint is made and the two are folded into one flat colour.
                if (fillColor != null && (fillColor.intValue() == patternColor || ShadingUtil.autoContrast(patternColor) == fillColor.intValue()))
                {
                    if (patternColor == fillColor.intValue())
                    {
                        // Each channel of the pattern colour is scaled by fraction, so 0xFF000000
                        // with fraction 0.25 gives 0x40000000.
                        int scaled = Color.argb(Math.round((float)Color.alpha(patternColor) * fraction), Math.round((float)Color.red(patternColor) * fraction), Math.round((float)Color.green(patternColor) * fraction), Math.round((float)Color.blue(patternColor) * fraction));
                        fillColor = Integer.valueOf(scaled);
                    }
                    else
                    {
                        // Channels mix as pattern × fraction + fill × (1 − fraction). Pattern
                        // 0xFF000000, fill 0xFFFFFFFF and fraction 0.25 give alpha 255 and each
                        // colour channel round(191.25) = 191.
                        Integer blended = Integer.valueOf(Color.argb(Math.round(((float)Color.alpha(patternColor) * fraction) + ((float)Color.alpha(fillColor.intValue()) * (1.0F - fraction))), Math.round(((float)Color.red(patternColor) * fraction) + ((float)Color.red(fillColor.intValue()) * (1.0F - fraction))), Math.round(((float)Color.green(patternColor) * fraction) + ((float)Color.green(fillColor.intValue()) * (1.0F - fraction))), Math.round(((float)Color.blue(patternColor) * fraction) + ((float)Color.blue(fillColor.intValue()) * (1.0F - fraction)))));
                        fillColor = blended;
                    }
                }
                else if (fillColor != null)
                {
                    // Otherwise a pattern Paint is built from the percentage, fill and pattern
                    // colours.
                    patternPaint = ShadingUtil.createPattern(percent, fillColor.intValue(), patternColor, 1.0F);
                }
                // Text matching the pattern colour switches to its contrast colour when the
                // percentage is at least 10, or when fill and pattern are equal.
                if (paint != null && ((percent >= 10 && paint.getColor() == patternColor) || (fillColor != null && patternColor == fillColor.intValue() && paint.getColor() == patternColor)))
                {
                    paint.setColor(ShadingUtil.autoContrast(patternColor));
                }
                // The returned colour includes any flattening done above.
                color = fillColor;
            }
        }
        return new Object[]{color, patternPaint};
    }

    /**
     * Restores every field to the null state the constructor sets.
     */
    public final void reset()
    {
        this.fillHex = null;
        this.colorHex = null;
        this.value = null;
        this.resolvedColor = null;
        this.themeFillColor = null;
        this.tint = null;
        this.themeColor = null;
        this.themeFill = null;
    }

    /**
     * Each attribute comes from overrides through FormatValues.getOrDefault, with the field as the
     * default. Null values are omitted, and themeFillColor and resolvedColor are never written.
     */
    public final void writeToXml(TextStyle writer, Bundle overrides, String namespace)
    {
        writer.startElement(namespace, "shd", "");
        String fill = (String)FormatValues.getOrDefault(overrides, "shd_fill", this.fillHex);
        if (fill != null)
        {
            writer.writeAttribute(namespace, "fill", "", fill);
        }
        String color = (String)FormatValues.getOrDefault(overrides, "shd_color", this.colorHex);
        if (color != null)
        {
            writer.writeAttribute(namespace, "color", "", color);
        }
        String value = (String)FormatValues.getOrDefault(overrides, "shd_val", this.value);
        if (value != null)
        {
            writer.writeAttribute(namespace, "val", "", value);
        }
        String themeFill = (String)FormatValues.getOrDefault(overrides, "shd_themefill", this.themeFill);
        if (themeFill != null)
        {
            writer.writeAttribute(namespace, "themeFill", "", themeFill);
        }
        String themeColor = (String)FormatValues.getOrDefault(overrides, "shd_themecolor", this.themeColor);
        if (themeColor != null)
        {
            writer.writeAttribute(namespace, "themeColor", "", themeColor);
        }
        Integer tint = (Integer)FormatValues.getOrDefault(overrides, "shd_themefilltint", this.tint);
        if (tint != null)
        {
            // Integer.toHexString writes lowercase hex without padding, so 191 becomes "bf" and 10
            // becomes "a".
            writer.writeAttribute(namespace, "themeFillTint", "", Integer.toHexString(tint.intValue()));
        }
        writer.endElement();
    }
}
