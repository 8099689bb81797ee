package com.quaviza.wmf.util;

import android.graphics.Rect;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * ByteStreamReader
 */
public final class ByteStreamReader {

    private InputStream in;
    private ByteOrder byteOrder;
    private byte[] buf = new byte[4];
    private int count = 0;

    private static final int READ_CHUNK_SIZE = 8192;

    public ByteStreamReader(InputStream is) {
        // Every read branches on BIG_ENDIAN and treats any other order as little-endian.
        byteOrder = ByteOrder.nativeOrder();
        in = is;
    }

    public ByteStreamReader(InputStream is, ByteOrder bo) {
        if (bo != ByteOrder.BIG_ENDIAN && bo != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException();
        }
        in = is;
        byteOrder = bo;
    }

    public final int readUnsignedByte() throws IOException {
        // Each read is a single call with no retry, so a short read from the stream counts as end
        // of data.
        if (in.read(buf, 0, 1) != 1)
            throw new EOFException();
        count += 1;
        return (buf[0] & 0xFF);
    }

    public final int readSignedShort() throws IOException {
        if (in.read(buf, 0, 2) != 2)
            throw new EOFException();
        count += 2;
        return byteOrder == ByteOrder.BIG_ENDIAN ?
                (short) ((buf[1] & 0xFF | 0) | (buf[0] & 0xFF) << 8) :
                (short) ((buf[0] & 0xFF | 0) | (buf[1] & 0xFF) << 8);
    }

    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public final int readInt() throws IOException {
        if (in.read(buf, 0, 4) != 4)
            throw new EOFException();
        count += 4;
        // Little-endian bytes 01 02 03 04 give 0x04030201.
        return byteOrder == ByteOrder.BIG_ENDIAN ?
                ((buf[3] & 0xFF | 0) | (buf[2] & 0xFF) << 8 | (buf[1] & 0xFF) << 16) | (buf[0] & 0xFF) << 24 :
                ((buf[0] & 0xFF | 0) | (buf[1] & 0xFF) << 8 | (buf[2] & 0xFF) << 16) | (buf[3] & 0xFF) << 24;
    }

    public final Rect readRect() throws IOException {
        int l = readInt();
        int t = readInt();
        int r = readInt();
        int b = readInt();
        return new Rect(l, t, r, b);
    }

    /**
     * In little-endian, bytes are R, G, B, then one ignored byte. The result is always opaque
     * ARGB: FF 80 00 00 gives 0xFFFF8000.
     */
    public final int readColor() throws IOException {
        if (in.read(buf, 0, 4) != 4)
            throw new EOFException();
        int r, g, b;
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            b = buf[1] & 0xFF;
            g = buf[2] & 0xFF;
            r = buf[3] & 0xFF;
        } else {
            b = buf[2] & 0xFF;
            g = buf[1] & 0xFF;
            r = buf[0] & 0xFF;
        }
        count += 4;
        return (0xFF000000 | (r << 16) | (g << 8) | b);
    }

    public final short readShort() throws IOException {
        if (in.read(buf, 0, 2) != 2)
            throw new EOFException();
        count += 2;
        return byteOrder == ByteOrder.BIG_ENDIAN ?
                (short) (((buf[1] & 0xFF) << 0x10 | 0) | (buf[0] & 0xFF) << 0x18) :
                (short) ((buf[0] & 0xFF | 0) | (buf[1] & 0xFF) << 8);
    }

    /**
     * Returns 0..65535, unlike readSignedShort.
     */
    public final int readUnsignedShort() throws IOException {
        if (in.read(buf, 0, 2) != 2)
            throw new EOFException();
        count += 2;
        return byteOrder == ByteOrder.BIG_ENDIAN ?
                (buf[1] & 0xFF | 0) | ((buf[0] & 0xFF) << 8) :
                (buf[0] & 0xFF | 0) | ((buf[1] & 0xFF) << 8);
    }

    /**
     * A negative length or early end of stream is rethrown through sneakyThrow, so callers get
     * IOExceptions that are not declared. For 20000 bytes the buffer grows 8192, 16384, then
     * 20000.
     */
    public final byte[] readBytes(int bytesToRead) {
        try {
            if (bytesToRead < 0) {
                throw new IOException("Negative length: " + bytesToRead);
            }
            // grow the buffer as data actually arrives instead of trusting the declared length
            byte[] result = new byte[Math.min(bytesToRead, READ_CHUNK_SIZE)];
            int totalRead = 0;
            while (totalRead < bytesToRead) {
                if (totalRead == result.length) {
                    result = Arrays.copyOf(result, (int) Math.min(bytesToRead, result.length * 2L));
                }
                int remaining = result.length - totalRead;
                try {
                    int read = in.read(result, totalRead, remaining);
                    if (read == -1) {
                        throw new EOFException();
                    }
                    totalRead += read;
                    count += read;
                } catch (final EOFException e) {
                    throw e;
                } catch (final IOException e) {
                    throw e;
                }
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A count of zero or less does nothing. IOExceptions escape without being declared.
     */
    public final void skip(int n_Forward) {
        try {
            try {
                while (n_Forward > 0) {
                    long num = in.skip(n_Forward);
                    n_Forward -= num;
                    count += num;
                }
            } catch (final EOFException e) {
                throw e;
            } catch (final IOException e) {
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returned as a long, so values above 0x7FFFFFFF stay positive.
     */
    public final long readUInt32() throws IOException {
        if (in.read(buf, 0, 4) != 4)
            throw new EOFException();
        count += 4;
        return byteOrder == ByteOrder.BIG_ENDIAN ?
                ((buf[3] & 0xFFL) | ((buf[2] & 0xFFL) << 8) | ((buf[1] & 0xFFL) << 16) | ((buf[0] & 0xFFL) << 24)) :
                ((buf[0] & 0xFFL) | ((buf[1] & 0xFFL) << 8) | ((buf[2] & 0xFFL) << 16) | ((buf[3] & 0xFFL) << 24));
    }

    public final void setCount(int c) {
        count = 0;
    }

    /**
     * Bytes consumed through this reader, skipped ones included.
     */
    public final int getCount() {
        return count;
    }

    public final void close() {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception propagates unchanged. The
        // return type only lets callers write throw, and the method never returns.
        throw (T) thrown;
    }
}
