/*
 * Holds a color with separate fill and stroke alpha values; all start at zero.
 */
package com.quaviza.drawing3;

public final class ColorState {
    public static int DEFAULT_ALPHA;
    public int color;
    public int fillAlpha;
    public int strokeAlpha;

    public ColorState() {
        color = 0;
        fillAlpha = 0;
        strokeAlpha = 0;
    }
}
