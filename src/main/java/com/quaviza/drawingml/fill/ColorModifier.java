package com.quaviza.drawingml.fill;

import com.quaviza.drawingml.StyleMap;

/**
 * The a:tile element of a picture fill: offsets tx/ty, scales sx/sy, flip and the alignment
 * "algn" of the first tile, whose values map to the ALIGN_ constants.
 */
public final class ColorModifier extends StyleMap {
    public static final int ALIGN_TOP_LEFT = 0;
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_TOP_RIGHT = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_CENTER = 4;
    public static final int ALIGN_RIGHT = 5;
    public static final int ALIGN_BOTTOM_LEFT = 6;
    public static final int ALIGN_BOTTOM = 7;
    public static final int ALIGN_BOTTOM_RIGHT = 8;
}
