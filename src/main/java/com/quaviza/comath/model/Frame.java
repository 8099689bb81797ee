/*
 * Element of type 16 holding a row body and a line caption.
 */
package com.quaviza.comath.model;

public final class Frame extends Element2 {
    public Row body;
    public Line caption;

    /**
     * The overridden font size accessors read and write this field, defaulting to 22, instead of
     * the inherited one.
     */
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
