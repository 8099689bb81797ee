package com.quaviza.comath.model;

public final class Symbol extends Container {
    public String name;
    public String text;

    private int fontSize;
    /**
     * Hides Element2.color. Through an Element2 reference the inherited field is read instead.
     */
    public int color;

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
