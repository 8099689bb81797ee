/*
 * Integral element of type 14 with group, sequence and line parts; it keeps a private font size,
 * defaulting to 22, which the overridden accessors use instead of the inherited field.
 */
package com.quaviza.comath.model;

/**
 * An integral {@code Element2} with its own font size and color.
 */
public final class Integral2 extends Element2 {
    public Group first;
    public Sequence second;
    public Line third;

    private int fontSize;

    public Integral2() {
        this.setType (14);
        this.color = 0xff000000;
        this.fontSize = 22;
    }

    //Accessors:
    //---------------------------------------------------------------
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
}
