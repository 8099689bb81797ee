package com.quaviza.graphics.canvas;

import com.quaviza.wmf.util.ByteStreamReader;

import java.io.IOException;

/**
 * The header of a device-independent bitmap (BITMAPINFOHEADER): size, planes, bit depth,
 * compression and resolution, as a metafile record carries it before the bits.
 */
public final class BitmapHeader {
    private final int headerSize;
    private final int width;
    private final int height;
    private final int planes;
    private final int bitCount;
    private final int compression;
    private final int imageSize;
    private final int xPelsPerMeter;
    private final int yPelsPerMeter;
    private final int colorsUsed;
    private final int colorsImportant;

    public BitmapHeader(ByteStreamReader in) throws IOException {
        headerSize = in.readInt();
        width = in.readInt();
        height = in.readInt();
        planes = in.readUnsignedShort();
        bitCount = in.readUnsignedShort();
        compression = in.readInt();
        imageSize = in.readInt();
        xPelsPerMeter = in.readInt();
        yPelsPerMeter = in.readInt();
        colorsUsed = in.readInt();
        colorsImportant = in.readInt();
    }

    @Override
    public String toString() {
        return "  BitmapHeader size: " + headerSize + " width: " + width + " height: " + height + " planes: " + planes
                + " bitCount: " + bitCount + " compression: " + compression + " imageSize: " + imageSize
                + " xPelsPerMeter: " + xPelsPerMeter + " yPelsPerMeter: " + yPelsPerMeter
                + " colorsUsed: " + colorsUsed + " colorsImportant: " + colorsImportant;
    }
}
