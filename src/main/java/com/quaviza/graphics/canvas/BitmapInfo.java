/*
 * Reads a bitmap info block from a byte stream by handing it to BitmapHeader, and prints it as an
 * indented debug string.
 */
package com.quaviza.graphics.canvas;

import com.quaviza.wmf.util.ByteStreamReader;

import java.io.IOException;

public final class BitmapInfo {
    private BitmapHeader bitmapHeader;

    public BitmapInfo(ByteStreamReader libraryStream) throws IOException {
        bitmapHeader = new BitmapHeader(libraryStream);
    }

    @Override
    public final String toString() {
        String ret = "  BitmapInfo \n " + bitmapHeader.toString();

        return ret;
    }
}
