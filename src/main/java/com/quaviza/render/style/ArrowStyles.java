package com.quaviza.render.style;

import java.util.HashMap;
import java.util.Map;

/**
 * Pre-computed start and end offsets for each arrow style ("in", "out", "cross", "none"),
 * in a large and a small variant, used by the {@link ArrowStyleBuilder}.
 */
public final class ArrowStyles {

    /**
     * Each value is {start offset, end offset}. Keys must match exactly, and the large offsets are
     * double the small ones.
     */
    static Map arrowOffsetsLarge;
    static Map arrowOffsetsSmall;

    static {
        arrowOffsetsLarge = new HashMap();
        arrowOffsetsLarge.put("in", new float[]{0, 6});
        arrowOffsetsLarge.put("out", new float[]{6, 0});
        arrowOffsetsLarge.put("cross", new float[]{6, 6});
        arrowOffsetsLarge.put("none", new float[]{0, 0});
        arrowOffsetsSmall = new HashMap();
        arrowOffsetsSmall.put("in", new float[]{0, 3});
        arrowOffsetsSmall.put("out", new float[]{3, 0});
        arrowOffsetsSmall.put("cross", new float[]{3, 3});
        arrowOffsetsSmall.put("none", new float[]{0, 0});
    }

    /**
     * The start style is resolved against the large table and the end style against the small one.
     */
    public static ArrowStyleBuilder create(final String startArrowStyle, final String endArrowStyle) {
        return new ArrowStyleBuilder().setStyles(startArrowStyle, endArrowStyle).resolve();
    }

}
