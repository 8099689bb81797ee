/*
 * Plain holder of twelve independent boolean text style flags, read and written directly through
 * public fields.
 */
package com.quaviza.layout;

public final class StyleFlags
{
    public boolean isBold;
    public boolean isItalic;
    public boolean isUnderlined;
    public boolean isStrike;
    public boolean isSuperscript;
    public boolean isSubscript;
    public boolean isAllCaps;
    public boolean isSmallCaps;
    public boolean isHiddenText;
    public boolean isOutline;
    public boolean isShadow;
    public boolean isEmboss;

    /**
     * Every flag starts false, as Java's field default would give, so a new instance describes
     * unstyled text.
     */
    public StyleFlags() {
        this.isBold = false;
        this.isItalic = false;
        this.isUnderlined = false;
        this.isStrike = false;
        this.isSuperscript = false;
        this.isSubscript = false;
        this.isAllCaps = false;
        this.isSmallCaps = false;
        this.isHiddenText = false;
        this.isOutline = false;
        this.isShadow = false;
        this.isEmboss = false;
    }
}
