/*
 * Multiplies a size by the shared, mutable static scale factor, which defaults to 1.
 */
package com.quaviza.comath;

public final class ScaleConstants {
    public static float scale = 1F;

    public static float scaleSize(float size) {
        return size * scale;
    }
}
