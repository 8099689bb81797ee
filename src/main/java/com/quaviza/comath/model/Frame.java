package com.quaviza.comath.model;

/**
 * Created with type code 16. It keeps its own font size and color.
 */
public final class Frame extends Element2 {
    public Row body;
    public Line caption;

    /**
     * Hides Element2.color. Through an Element2 reference the inherited field is read instead.
     */
    public int color;

    private int fontSize;

    public Frame() {
        this.setType (16);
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
