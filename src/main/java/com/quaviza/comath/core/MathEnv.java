package com.quaviza.comath.core;

/**
 * What an atom is laid out in: the style (display, text, script or scriptscript), the color and
 * forced bold or italic. Sizes it gives are in ems of the formula's font.
 */
public final class MathEnv {
    public static final int DISPLAY = 0;
    public static final int TEXT = 1;
    public static final int SCRIPT = 2;
    public static final int SCRIPT_SCRIPT = 3;

    private static final float[] SIZES = {1f, 1f, 0.7f, 0.5f};

    private final int style;
    private final Integer color;
    private final boolean bold;
    private final boolean italic;

    public MathEnv(int style) {
        this(style, null, false, false);
    }

    private MathEnv(int style, Integer color, boolean bold, boolean italic) {
        this.style = Math.max(DISPLAY, Math.min(SCRIPT_SCRIPT, style));
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public final int getStyle() { return this.style; }

    /** ARGB, or null for the color of the paint the formula is drawn with. */
    public final Integer getColor() { return this.color; }

    public final boolean isBold() { return this.bold; }

    public final boolean isItalic() { return this.italic; }

    /** The glyph size of this style in ems. */
    public final float size() { return SIZES[this.style]; }

    public final MathEnv inStyle(int style) {
        return new MathEnv(style, this.color, this.bold, this.italic);
    }

    public final MathEnv script() {
        return inStyle(this.style <= TEXT ? SCRIPT : SCRIPT_SCRIPT);
    }

    public final MathEnv fraction() {
        return inStyle(this.style + 1);
    }

    public final MathEnv withColor(Integer color) {
        return new MathEnv(this.style, color, this.bold, this.italic);
    }

    public final MathEnv withBold() {
        return new MathEnv(this.style, this.color, true, this.italic);
    }

    public final MathEnv withItalic() {
        return new MathEnv(this.style, this.color, this.bold, true);
    }

    /** The height of the math axis, where fraction bars and centred operators sit. */
    public final float axis() { return 0.25f * size(); }

    /** The thickness of fraction bars, radical signs and frames. */
    public final float rule() { return 0.05f * size(); }

    public final float mu() { return size() / 18f; }
}
