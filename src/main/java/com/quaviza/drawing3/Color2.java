package com.quaviza.drawing3;

/**
 * An RGB colour with channels from 0 to 255 kept as doubles, so 3-D shading can blend it without
 * rounding until it is drawn.
 */
public final class Color2 {
    public double red;
    public double green;
    public double blue;
    public double alpha = 255;

    public Color2(double red, double green, double blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color2 fromArgb(int argb) {
        Color2 color = new Color2((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
        color.alpha = (argb >>> 24) & 0xff;
        return color;
    }

    public static Color2 of(int argb) {
        return fromArgb(argb);
    }

    /**
     * Moves each channel the given fraction of the way towards target; a negative fraction moves
     * it away, so blending towards white with -0.1 darkens. Alpha is kept.
     */
    public final Color2 blend(double fraction, Color2 target) {
        Color2 result = new Color2(mix(this.red, target.red, fraction),
                mix(this.green, target.green, fraction), mix(this.blue, target.blue, fraction));
        result.alpha = this.alpha;
        return result;
    }

    private static double mix(double from, double to, double fraction) {
        return Math.max(0, Math.min(255, from + (to - from) * fraction));
    }
}
