/*
 * Common base for the model elements, holding an optional style, a font size defaulting to 22, an
 * ARGB color defaulting to opaque black and an integer type code.
 */
package com.quaviza.comath.model;

public abstract class Element2 {
    private Style style;
    // Default font size:
    private int fontSize = 22;
    public int color = 0xff000000;

    /**
     * Stays 0 until a subclass constructor calls setType.
     */
    private int type = 0;

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize (final int fontSize) {
        this.fontSize = fontSize;
    }

    public final void setType (final int type)
    {
        this.type = type;
    }

    public final int getType()
    {
        return this.type;
    }

    public void setStyle (final Style style)
    {
        this.style = style;
    }

    public final Style getStyle()
    {
        return this.style;
    }
}
