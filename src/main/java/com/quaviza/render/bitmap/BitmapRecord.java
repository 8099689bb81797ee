package com.quaviza.render.bitmap;

import com.quaviza.render2.TextRun;
import com.quaviza.wmf.util.ByteStreamReader;
import com.quaviza.wmf.util.FontUtils;

import java.io.IOException;

/**
 * Implements bitmap text record.
 */
public class BitmapRecord extends TextRun {
    /**
     * Fields are read in a fixed order. The two floats are read and discarded only to keep the
     * stream aligned with the fields that follow.
     */
    public BitmapRecord(ByteStreamReader libraryStream) throws IOException {
        posX = libraryStream.readInt();
        posY = libraryStream.readInt();
        int stringLength = checkStringLength(libraryStream.readInt());
        flags = libraryStream.readInt();
        updateFlags();
        scale = libraryStream.readInt();
        libraryStream.readFloat();
        libraryStream.readFloat();

        // Bounds are present only when flag bit 0x0100 is clear; otherwise bounds keeps whatever
        // value it had.
        boolean hasNonEmptyClip = (flags & 0x0100) == 0;
        if (hasNonEmptyClip) {
            bounds = libraryStream.readRect();
        }

        boolean isWide = (flags & 0x0200) > 0;
        if (isWide) {
            text = FontUtils.decodeString(libraryStream.readBytes(stringLength), 1024);
        } else {
            text = FontUtils.decodeString(libraryStream.readBytes(stringLength << 1), 1025);
        }
    }

    /**
     * offset counts bytes from the record start so the padding before the string and before the
     * spacing data can be skipped. The fixed part is 48 bytes: a 16-byte rectangle, the scale, two
     * floats, the position pair, the length, the string offset and the flags.
     */
    public BitmapRecord(ByteStreamReader libraryStream, int offset, boolean isWide) throws IOException {
        libraryStream.readRect();
        scale = libraryStream.readInt();
        libraryStream.readFloat();
        libraryStream.readFloat();
        posX = libraryStream.readInt();
        posY = libraryStream.readInt();
        int stringLength = checkStringLength(libraryStream.readInt());
        int stringOffset = libraryStream.readInt();
        flags = libraryStream.readInt();
        updateFlags();
        offset += 48;
        boolean hasNonEmptyClip = (flags & 0x0100) == 0;
        if (hasNonEmptyClip) {
            bounds = libraryStream.readRect();
            offset += 16;
        }
        int textFormat = libraryStream.readInt();
        offset += 4;
        // skip to the start of the string data
        int paddingBytes = stringOffset - offset;
        libraryStream.readBytes(paddingBytes);
        offset += paddingBytes;
        if (isWide) {
            text = FontUtils.decodeString(libraryStream.readBytes(stringLength), 1024);
            offset += stringLength;
        } else {
            text = FontUtils.decodeString(libraryStream.readBytes(stringLength << 1), 1025);
            offset += stringLength << 1;
        }
        // skip to the start of the spacing data
        paddingBytes = textFormat - offset;
        libraryStream.readBytes(paddingBytes);
        // Each character has one int offset. When vertical is set, each character instead has an
        // offset and a spacing value read interleaved.
        if (!vertical) {
            charOffsets = new int[stringLength];
            for (int i = 0; i < stringLength; i++) {
                charOffsets[i] = libraryStream.readInt();
            }
        } else {
            charOffsets = new int[stringLength];
            charSpacing = new int[stringLength];
            for (int i = 0; i < stringLength; i++) {
                charOffsets[i] = libraryStream.readInt();
                charSpacing[i] = libraryStream.readInt();
            }
        }
    }

    private static int checkStringLength(int length) throws IOException {
        // Capping the length at half of Integer.MAX_VALUE keeps the doubled byte count from
        // overflowing, and a negative length is rejected before any array is sized from it.
        if (length < 0 || length > (Integer.MAX_VALUE >> 1)) {
            throw new IOException("Invalid string length: " + length);
        }
        return length;
    }
}
