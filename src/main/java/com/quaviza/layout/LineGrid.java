package com.quaviza.layout;

public final class LineGrid {
    private LineGrid() {
    }

    /**
     * The height of a line whose text is lineHeight tall: lineHeight times the spacing multiple, or
     * exactHeight when the multiple is 0 (an exact line rule). With snapToGrid the height then
     * takes up whole grid lines of the given pitch.
     */
    public static float snapLine(float lineHeight, boolean snapToGrid, float multiple, float exactHeight, float pitch) {
        float height = multiple != 0.0F ? lineHeight * multiple : exactHeight;
        if (snapToGrid) {
            height = roundLine(height, pitch);
        }
        return height;
    }

    /**
     * The height rounded up to whole grid lines: 25 on a 20.8 grid gives 41.6. Without a pitch the
     * height stays as it is.
     */
    public static float roundLine(float height, float pitch) {
        if (pitch <= 0.0F) {
            return height;
        }
        // A height a rounding error above a whole number of lines stays on that line count.
        return (float) Math.ceil(height / pitch - 0.001F) * pitch;
    }
}
