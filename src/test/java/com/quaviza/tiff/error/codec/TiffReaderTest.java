package com.quaviza.tiff.error.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.quaviza.tiff.error.FormattedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * TIFF files built here, one strip each, decode to the pixels written: RGB uncompressed, grey in
 * PackBits, palette in LZW, and bilevel in big-endian byte order.
 */
public class TiffReaderTest {

    /** One-strip TIFF: the header, the strip at offset 8, then the directory. */
    private static byte[] tiff(boolean bigEndian, int width, int height, int bits, int samples, int photometric,
            int compression, byte[] strip, int[] colorMap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Writer w = new Writer(out, bigEndian);
        out.write(bigEndian ? 'M' : 'I');
        out.write(bigEndian ? 'M' : 'I');
        w.s(42);
        int mapAt = 8 + strip.length;
        int ifdAt = mapAt + (colorMap != null ? colorMap.length * 2 : 0);
        w.i(ifdAt);
        out.write(strip, 0, strip.length);
        if (colorMap != null) {
            for (int v : colorMap) {
                w.s(v);
            }
        }
        int[][] entries = {
                {256, 3, 1, width},
                {257, 3, 1, height},
                {258, 3, 1, bits},
                {259, 3, 1, compression},
                {262, 3, 1, photometric},
                {273, 4, 1, 8},
                {277, 3, 1, samples},
                {278, 3, 1, height},
                {279, 4, 1, strip.length},
                {320, 3, colorMap != null ? colorMap.length : 0, mapAt},
        };
        int count = colorMap != null ? entries.length : entries.length - 1;
        w.s(count);
        for (int k = 0; k < count; k++) {
            int[] e = entries[k];
            w.s(e[0]);
            w.s(e[1]);
            w.i(e[2]);
            if (e[1] == 3 && e[2] == 1) {
                w.s(e[3]);
                w.s(0);
            } else {
                w.i(e[3]);
            }
        }
        w.i(0);
        return out.toByteArray();
    }

    private static final class Writer {
        final ByteArrayOutputStream out;
        final boolean bigEndian;

        Writer(ByteArrayOutputStream out, boolean bigEndian) {
            this.out = out;
            this.bigEndian = bigEndian;
        }

        void s(int v) {
            if (bigEndian) {
                out.write(v >> 8);
                out.write(v);
            } else {
                out.write(v);
                out.write(v >> 8);
            }
        }

        void i(int v) {
            if (bigEndian) {
                s(v >> 16);
                s(v);
            } else {
                s(v);
                s(v >> 16);
            }
        }
    }

    /** Packs 9-bit codes most significant bit first, as TIFF LZW stores them. */
    private static byte[] lzw(int... codes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int acc = 0;
        int n = 0;
        for (int code : codes) {
            acc = acc << 9 | code;
            n += 9;
            while (n >= 8) {
                out.write(acc >> (n - 8));
                n -= 8;
            }
        }
        if (n > 0) {
            out.write(acc << (8 - n));
        }
        return out.toByteArray();
    }

    private static TiffImage read(byte[] file) throws Exception {
        return TiffReader.read(new ByteArrayInputStream(file), false);
    }

    @Test
    public void uncompressedRgb() throws Exception {
        byte[] strip = {(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 10, 20, 30};
        TiffImage image = read(tiff(false, 2, 2, 8, 3, 2, 1, strip, null));
        assertEquals(2, image.getWidth());
        assertEquals(2, image.getHeight());
        assertArrayEquals(new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFF0A141E}, image.getPixels());
    }

    @Test
    public void packBitsGrey() throws Exception {
        // a run of three 0x40, then two literals, for a 5 x 1 picture
        byte[] strip = {(byte) -2, 0x40, 1, (byte) 0x80, (byte) 0xFF};
        TiffImage image = read(tiff(false, 5, 1, 8, 1, 1, 32773, strip, null));
        assertArrayEquals(new int[] {0xFF404040, 0xFF404040, 0xFF404040, 0xFF808080, 0xFFFFFFFF}, image.getPixels());
    }

    @Test
    public void lzwPalette() throws Exception {
        // 1, then code 258 = "1 1" made on the fly, then 0: indices 1 1 1 0
        byte[] strip = lzw(256, 1, 258, 0, 257);
        int[] colorMap = new int[3 * 256];
        colorMap[1] = 0xFF00;// red of index 1
        colorMap[256 + 1] = 0x8000;// green of index 1
        colorMap[512] = 0x2000;// blue of index 0
        TiffImage image = read(tiff(false, 4, 1, 8, 1, 3, 5, strip, colorMap));
        assertArrayEquals(new int[] {0xFFFF8000, 0xFFFF8000, 0xFFFF8000, 0xFF000020}, image.getPixels());
    }

    @Test
    public void bigEndianBilevelBlackIsZero() throws Exception {
        // 10 x 2: each row takes two bytes, the last six bits of each row are padding
        byte[] strip = {(byte) 0xA0, (byte) 0x40, (byte) 0xFF, (byte) 0xC0};
        TiffImage image = read(tiff(true, 10, 2, 1, 1, 1, 1, strip, null));
        int b = 0xFF000000;
        int w = 0xFFFFFFFF;
        assertArrayEquals(new int[] {w, b, w, b, b, b, b, b, b, w, w, w, w, w, w, w, w, w, w, w}, image.getPixels());
    }

    @Test
    public void headerOnlyReadsNoPixels() throws Exception {
        TiffImage image = TiffReader.read(new ByteArrayInputStream(
                tiff(false, 3, 1, 8, 1, 0, 1, new byte[] {0, 1, 2}, null)), true);
        assertEquals(3, image.getWidth());
        assertNull(image.getPixels());
    }

    @Test
    public void unsupportedCompressionIsRefused() throws Exception {
        try {
            read(tiff(false, 1, 1, 8, 1, 1, 7, new byte[] {0}, null));
            fail();
        } catch (FormattedException e) {
            assertEquals("unsupported TIFF compression 7", e.getMessage());
        }
    }

    @Test
    public void notATiffIsRefused() throws Exception {
        try {
            read(new byte[] {'G', 'I', 'F', '8', '9', 'a', 0, 0});
            fail();
        } catch (FormattedException e) {
            assertEquals("not a TIFF file", e.getMessage());
        }
    }
}
