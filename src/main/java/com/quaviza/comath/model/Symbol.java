/*
 * Container element of type 6 with a name and a text string; the overridden font size accessors
 * use its own field, which defaults to 22.
 */
package com.quaviza.comath.model;

public final class Symbol extends Container {
    public String name;
    public String text;

    private int fontSize;

    public Symbol() {
        this.setType (6);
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
