/*
 * Parses text records from a ByteStreamReader into the fields of the render2 TextRun base. The
 * first constructor reads the position, string length, option bits, an optional rectangle, the
 * string and then any per-character values, treating the flags argument as a count of 16-bit units
 * left in the record. The second reads a shorter layout, with the string first and the position
 * after it.
 */
package com.quaviza.brush;

import android.graphics.Rect;

import com.quaviza.wmf.util.ByteStreamReader;
import com.quaviza.wmf.util.FontUtils;

import java.io.IOException;

public class TextRun extends com.quaviza.render2.TextRun {
    public TextRun(ByteStreamReader reader, int flags, int codePage) throws IOException{
        this.posY = reader.readSignedShort();
        this.posX = reader.readSignedShort();
        int len = reader.readSignedShort();
        // Negative lengths are rejected before any string bytes are read.
        if(len < 0) throw new IOException("invalid string length: " + len);
        this.flags = reader.readUnsignedShort();
        // The four shorts just read are subtracted from the remaining count, and the rectangle
        // subtracts four more below.
        flags -= 4;
        updateFlags();
        // The rectangle is present only when the option bit with value 2 or the one with value 4
        // is set.
        if((this.flags & 6) > 0){
            this.bounds = new Rect();
            this.bounds.left = reader.readSignedShort();
            this.bounds.top = reader.readSignedShort();
            this.bounds.right = reader.readSignedShort();
            this.bounds.bottom = reader.readSignedShort();
            flags -=4;
        }

        byte[] bytes = reader.readBytes(len);
        // strings are padded to an even byte count
        if(len % 2 == 1) reader.readUnsignedByte();
        // What remains after the string's (len+1)/2 units is the number of per-character entries;
        // e.g. flags 10 with no rectangle and len 3 gives 10-4-2 = 4 offsets.
        int size = flags - (len + 1) / 2;
        this.text = FontUtils.decodeString(bytes, codePage);
        if (size > 0) {
            // When vertical is set, each entry is a pair of shorts, an offset then a spacing, so
            // the count halves.
            if (this.vertical) size /= 2;
            if(this.vertical) {
                this.charOffsets = new int[size];
                this.charSpacing = new int[size];
                for (int i = 0; i < size; i++) {
                    this.charOffsets[i] = reader.readSignedShort();
                    this.charSpacing[i] = reader.readSignedShort();
                }
            }else {
                this.charOffsets = new int[size];
                for (int i = 0; i < size; i++) {
                    this.charOffsets[i] = reader.readSignedShort();
                }
            }
            // If the entry count differs from the decoded character count, as when several bytes
            // decode to one char, the array and the raw bytes go to FontUtils.compactDbcsChars.
            if (this.charOffsets != null && this.charOffsets.length > 0 && this.charOffsets.length != this.text.length()) {
                this.charOffsets = FontUtils.compactDbcsChars(bytes, this.charOffsets, codePage);
            }

            if (this.charSpacing != null && this.charSpacing.length > 0 && this.charSpacing.length != this.text.length()) {
                this.charSpacing = FontUtils.compactDbcsChars(bytes, this.charSpacing, codePage);
            }
        }
    }

    public TextRun(ByteStreamReader reader, int codePage) throws IOException {
        // Same negative-length check as above; the odd pad byte is skipped before the position is
        // read.
        int len = reader.readSignedShort();
        if(len < 0) throw new IOException("invalid string length: " + len);
        byte[] bytes = reader.readBytes(len);
        if(len % 2 == 1) reader.readUnsignedByte();
        this.posY = reader.readSignedShort();
        this.posX = reader.readSignedShort();
        this.text = FontUtils.decodeString(bytes, codePage);
    }
}
