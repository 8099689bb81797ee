package com.quaviza.tiff.error.codec;

import com.quaviza.io.IoUtils;
import com.quaviza.tiff.error.FormattedException;
import com.quaviza.tiff.ifd.IfdEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the first image of a baseline TIFF file: strips that are uncompressed, PackBits or LZW
 * (with or without the horizontal predictor), in bilevel, grey, palette or RGB(A) pixels of
 * interleaved samples. Other files fail with a FormattedException naming what is not supported.
 */
public final class TiffReader {
    private static final int TAG_IMAGE_WIDTH = 256;
    private static final int TAG_IMAGE_LENGTH = 257;
    private static final int TAG_BITS_PER_SAMPLE = 258;
    private static final int TAG_COMPRESSION = 259;
    private static final int TAG_PHOTOMETRIC = 262;
    private static final int TAG_FILL_ORDER = 266;
    private static final int TAG_STRIP_OFFSETS = 273;
    private static final int TAG_SAMPLES_PER_PIXEL = 277;
    private static final int TAG_ROWS_PER_STRIP = 278;
    private static final int TAG_STRIP_BYTE_COUNTS = 279;
    private static final int TAG_PLANAR_CONFIGURATION = 284;
    private static final int TAG_PREDICTOR = 317;
    private static final int TAG_COLOR_MAP = 320;

    private static final int COMPRESSION_NONE = 1;
    private static final int COMPRESSION_LZW = 5;
    private static final int COMPRESSION_PACKBITS = 32773;

    // Byte size of one value of each field type (1 BYTE .. 12 DOUBLE).
    private static final int[] TYPE_SIZES = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    private final byte[] data;
    private final boolean bigEndian;
    private final Map<Integer, IfdEntry> entries = new HashMap<>();

    private TiffReader(byte[] data) {
        this.data = data;
        if (data.length < 8 || data[0] != data[1] || (data[0] != 'I' && data[0] != 'M')) {
            throw new FormattedException("not a TIFF file");
        }
        this.bigEndian = data[0] == 'M';
        if (readShort(2) != 42) {
            throw new FormattedException("bad TIFF version {0}").withArguments(readShort(2));
        }
    }

    /**
     * Reads the stream to its end. With headerOnly the pixels are not decoded and the image's
     * getPixels is null.
     */
    public static TiffImage read(InputStream in, boolean headerOnly) throws IOException {
        byte[] bytes;
        try {
            bytes = IoUtils.readAllBytes(in);
        } finally {
            in.close();
        }
        TiffReader reader = new TiffReader(bytes);
        reader.readDirectory(reader.readInt(4));
        int width = reader.value(TAG_IMAGE_WIDTH, 0);
        int height = reader.value(TAG_IMAGE_LENGTH, 0);
        if (width <= 0 || height <= 0) {
            throw new FormattedException("bad image size {0}x{1}").withArguments(width, height);
        }
        return new TiffImage(width, height, headerOnly ? null : reader.decode(width, height));
    }

    private void readDirectory(int offset) {
        int count = readShort(offset);
        for (int i = 0; i < count; i++) {
            int at = offset + 2 + i * 12;
            int tag = readShort(at);
            int type = readShort(at + 2);
            int n = readInt(at + 4);
            if (type <= 0 || type >= TYPE_SIZES.length || n < 0) {
                continue;
            }
            // values of up to four bytes sit in the entry itself
            int valueAt = (long) n * TYPE_SIZES[type] <= 4 ? at + 8 : readInt(at + 8);
            entries.put(tag, new IfdEntry(tag, type, n, values(type, n, valueAt)));
        }
    }

    // Builds the array IfdEntry expects for the type: bytes, chars (SHORT), longs (LONG) ...
    private Object values(int type, int n, int at) {
        switch (type) {
        case 3: {
            char[] v = new char[n];
            for (int i = 0; i < n; i++) {
                v[i] = (char) readShort(at + i * 2);
            }
            return v;
        }
        case 4: {
            long[] v = new long[n];
            for (int i = 0; i < n; i++) {
                v[i] = readInt(at + i * 4) & 0xFFFFFFFFL;
            }
            return v;
        }
        case 8: {
            short[] v = new short[n];
            for (int i = 0; i < n; i++) {
                v[i] = (short) readShort(at + i * 2);
            }
            return v;
        }
        case 9: {
            int[] v = new int[n];
            for (int i = 0; i < n; i++) {
                v[i] = readInt(at + i * 4);
            }
            return v;
        }
        case 1:
        case 2:
        case 6:
        case 7: {
            byte[] v = new byte[n];
            System.arraycopy(data, at, v, 0, n);
            return v;
        }
        default:
            // RATIONAL and floating values are not needed to decode strips
            return null;
        }
    }

    private int value(int tag, int fallback) {
        IfdEntry entry = entries.get(tag);
        return entry == null ? fallback : (int) entry.getLongValue(0);
    }

    private long[] values(int tag) {
        IfdEntry entry = entries.get(tag);
        if (entry == null) {
            throw new FormattedException("missing TIFF tag {0}").withArguments(tag);
        }
        long[] v;
        if (entry.getType() == 4) {
            v = entry.asLongs();
        } else {
            v = new long[entry.getType() == 3 ? entry.asChars().length : 1];
            for (int i = 0; i < v.length; i++) {
                v[i] = entry.getLongValue(i);
            }
        }
        return v;
    }

    private int[] decode(int width, int height) {
        int compression = value(TAG_COMPRESSION, COMPRESSION_NONE);
        int photometric = value(TAG_PHOTOMETRIC, 1);
        int samples = value(TAG_SAMPLES_PER_PIXEL, 1);
        int bits = value(TAG_BITS_PER_SAMPLE, 1);
        int rowsPerStrip = value(TAG_ROWS_PER_STRIP, height);
        int predictor = value(TAG_PREDICTOR, 1);
        boolean reversedBits = value(TAG_FILL_ORDER, 1) == 2;
        if (compression != COMPRESSION_NONE && compression != COMPRESSION_LZW && compression != COMPRESSION_PACKBITS) {
            throw new FormattedException("unsupported TIFF compression {0}").withArguments(compression);
        }
        if (value(TAG_PLANAR_CONFIGURATION, 1) != 1) {
            throw new FormattedException("unsupported TIFF planar configuration");
        }
        if (photometric == 2 ? bits != 8 || samples < 3 : photometric > 3 || (bits != 1 && bits != 4 && bits != 8)) {
            throw new FormattedException("unsupported TIFF pixels: photometric {0}, {1} bits")
                    .withArguments(photometric, bits);
        }
        if (rowsPerStrip <= 0 || rowsPerStrip > height) {
            rowsPerStrip = height;
        }
        long[] offsets = values(TAG_STRIP_OFFSETS);
        long[] counts = values(TAG_STRIP_BYTE_COUNTS);
        int[] palette = photometric == 3 ? palette(bits) : null;

        int rowBytes = (width * samples * bits + 7) / 8;
        int[] pixels = new int[width * height];
        for (int strip = 0; strip < offsets.length && strip * rowsPerStrip < height; strip++) {
            int rows = Math.min(rowsPerStrip, height - strip * rowsPerStrip);
            int offset = (int) offsets[strip];
            int length = (int) Math.min(counts[Math.min(strip, counts.length - 1)], data.length - offset);
            byte[] raw = new byte[rowBytes * rows];
            if (compression == COMPRESSION_NONE) {
                System.arraycopy(data, offset, raw, 0, Math.min(length, raw.length));
            } else if (compression == COMPRESSION_PACKBITS) {
                unpackBits(offset, length, raw);
            } else {
                decodeLzw(offset, length, raw);
            }
            if (reversedBits) {
                for (int i = 0; i < raw.length; i++) {
                    raw[i] = (byte) (Integer.reverse(raw[i] & 0xFF) >>> 24);
                }
            }
            if (predictor == 2 && bits == 8) {
                for (int row = 0; row < rows; row++) {
                    int start = row * rowBytes;
                    for (int i = samples; i < width * samples; i++) {
                        raw[start + i] += raw[start + i - samples];
                    }
                }
            }
            for (int row = 0; row < rows; row++) {
                int y = strip * rowsPerStrip + row;
                toPixels(raw, row * rowBytes, width, bits, samples, photometric, palette, pixels, y * width);
            }
        }
        return pixels;
    }

    private static void toPixels(byte[] raw, int start, int width, int bits, int samples, int photometric,
            int[] palette, int[] pixels, int to) {
        for (int x = 0; x < width; x++) {
            int argb;
            if (photometric == 2) {
                int at = start + x * samples;
                int alpha = samples > 3 ? raw[at + 3] & 0xFF : 0xFF;
                argb = alpha << 24 | (raw[at] & 0xFF) << 16 | (raw[at + 1] & 0xFF) << 8 | (raw[at + 2] & 0xFF);
            } else {
                int bitAt = x * bits * samples;
                int b = raw[start + bitAt / 8] & 0xFF;
                int value = bits == 8 ? b : (b >> (8 - bits - bitAt % 8)) & ((1 << bits) - 1);
                if (photometric == 3) {
                    argb = value < palette.length ? palette[value] : 0xFF000000;
                } else {
                    int max = (1 << bits) - 1;
                    int grey = value * 255 / max;
                    if (photometric == 0) {
                        grey = 255 - grey;
                    }
                    argb = 0xFF000000 | grey << 16 | grey << 8 | grey;
                }
            }
            pixels[to + x] = argb;
        }
    }

    // The color map holds all reds, then all greens, then all blues, each 16 bits.
    private int[] palette(int bits) {
        long[] map = values(TAG_COLOR_MAP);
        int size = 1 << bits;
        if (map.length < size * 3) {
            throw new FormattedException("short TIFF color map");
        }
        int[] palette = new int[size];
        for (int i = 0; i < size; i++) {
            palette[i] = 0xFF000000 | (int) (map[i] >> 8) << 16 | (int) (map[size + i] >> 8) << 8 | (int) (map[2 * size + i] >> 8);
        }
        return palette;
    }

    private void unpackBits(int offset, int length, byte[] out) {
        int in = offset;
        int end = offset + length;
        int o = 0;
        while (in < end && o < out.length) {
            int n = data[in++];
            if (n >= 0) {
                int copy = Math.min(n + 1, Math.min(out.length - o, end - in));
                System.arraycopy(data, in, out, o, copy);
                in += n + 1;
                o += copy;
            } else if (n != -128 && in < end) {
                byte b = data[in++];
                for (int i = 0; i < 1 - n && o < out.length; i++) {
                    out[o++] = b;
                }
            }
        }
    }

    // TIFF LZW: MSB-first codes of 9 to 12 bits, 256 clears the table, 257 ends the strip, and the
    // code width grows one code early.
    private void decodeLzw(int offset, int length, byte[] out) {
        byte[][] table = new byte[4096][];
        for (int i = 0; i < 256; i++) {
            table[i] = new byte[] {(byte) i};
        }
        int next = 258;
        int width = 9;
        byte[] previous = null;
        long bitPos = (long) offset * 8;
        long bitEnd = (long) (offset + length) * 8;
        int o = 0;
        while (bitPos + width <= bitEnd && o < out.length) {
            int code = 0;
            for (int i = 0; i < width; i++, bitPos++) {
                code = code << 1 | (data[(int) (bitPos >> 3)] >> (7 - (int) (bitPos & 7))) & 1;
            }
            if (code == 257) {
                break;
            }
            if (code == 256) {
                next = 258;
                width = 9;
                previous = null;
                continue;
            }
            byte[] entry;
            if (code < next && table[code] != null) {
                entry = table[code];
                if (previous != null && next < 4096) {
                    table[next++] = concat(previous, entry[0]);
                }
            } else if (previous != null && code == next) {
                entry = concat(previous, previous[0]);
                if (next < 4096) {
                    table[next++] = entry;
                }
            } else {
                throw new FormattedException("bad LZW code {0}").withArguments(code);
            }
            int copy = Math.min(entry.length, out.length - o);
            System.arraycopy(entry, 0, out, o, copy);
            o += copy;
            previous = entry;
            if (next + 1 >= (1 << width) && width < 12) {
                ++width;
            }
        }
    }

    private static byte[] concat(byte[] head, byte last) {
        byte[] joined = new byte[head.length + 1];
        System.arraycopy(head, 0, joined, 0, head.length);
        joined[head.length] = last;
        return joined;
    }

    private int readShort(int at) {
        return bigEndian ? (data[at] & 0xFF) << 8 | (data[at + 1] & 0xFF) : (data[at + 1] & 0xFF) << 8 | (data[at] & 0xFF);
    }

    private int readInt(int at) {
        return bigEndian ? readShort(at) << 16 | readShort(at + 2) : readShort(at + 2) << 16 | readShort(at);
    }
}
