/*
 * Styled run of text, type 21, carrying its own text, font size, family and weight, plus bold,
 * italic and underline flags, each with a plain getter and setter.
 */
package com.quaviza.comath.model;

public final class StyledText extends Element2 {
    private Style style;
    private String text;

    // Default font size:
    private int fontSize;
    /**
     * fontFamily stays null until setFontFamily is called, while fontWeight starts as "normal".
     */
    private String fontFamily, fontWeight;
    private boolean bold, italic, underline;

    public StyledText() {
        this.setType (21);
        // Default values:
        this.fontSize           = 22;
        // Weight is a free-form string kept apart from the bold flag, and neither setter updates
        // the other.
        this.fontWeight         = "normal";
        this.bold               = false;
        this.italic             = true; //Italic by default.
        this.underline          = false;
    }

    // Set and get functions:
    // -----------------------------------------------------------------------
    public final void setBold (final boolean bold)
    {
        this.bold = bold;
    }

    public final void setItalic (final boolean italic)
    {
        this.italic = italic;
    }

    public final boolean getBold()
    {
        return this.bold;
    }

    public final boolean isItalic()
    {
        return this.italic;
    }

    public final void setUnderline (final boolean underline)
    {
        this.underline = underline;
    }

    public final boolean getUnderline()
    {
        return this.underline;
    }
    //------------------------------------------------------------------------

    @Override
    public final void setStyle (final Style style)
    {
        this.style = style;
    }

    /**
     * Text is null until this is called, and no check is made on the value stored.
     */
    public final void setText (final String text)
    {
        this.text = text;
    }

    public final String getText()
    {
        return this.text;
    }

    /**
     * These overrides use this class's own fontSize field, set to 22 in the constructor, rather
     * than the one held in Element2.
     */
    @Override
    public final int getFontSize()
    {
        return this.fontSize;
    }

    @Override
    public final void setFontSize (final int fontSize)
    {
        this.fontSize = fontSize;
    }

    //-----------------------------------------------------------------------------
    public final void setFontFamily (final String fontFamily)
    {
        this.fontFamily = fontFamily;
    }

    public final String getFontFamily()
    {
        return this.fontFamily;
    }
    //-----------------------------------------------------------------------------

    public final void setFontWeight (final String weight)
    {
        this.fontWeight = weight;
    }

    public final String getFontWeight()
    {
        return this.fontWeight;
    }
}
