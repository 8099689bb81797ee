package com.quaviza.tiff.error.codec;

/**
 * A decoded TIFF picture: its size and, unless only the header was read, its pixels as ARGB
 * ints, row by row from the top left.
 */
public final class TiffImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    TiffImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Null when the image was read with headerOnly.
     */
    public int[] getPixels() {
        return pixels;
    }
}
