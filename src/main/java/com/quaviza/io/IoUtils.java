package com.quaviza.io;

import com.quaviza.common.util.codec.ByteSource;
import com.quaviza.common.util.codec.Escape;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    // escape sequences of the control characters
    static {
        Escape.of("\\r");
        Escape.of("\\n");
        Escape.of("\\t");
        Escape.of("\\b");
        Escape.of("\\f");
    }

    /*skip stream*/
    public static void skipFully(InputStream i, long skipParam) throws IOException {
        // Stops early without error when skip() reports no progress, so on a short stream fewer
        // bytes than requested may be skipped.
        while (skipParam > 0L) {
            long skippedSize = i.skip(skipParam);   // number of skipped bytes
            if (skippedSize <= 0L) {
                // nothing more can be skipped
                break;
            }
            // skip() may skip fewer bytes than requested
            skipParam -= skippedSize;
        }
    }

    /*copy stream*/
    public static void copyStream(ByteSource sourceStream, OutputStream destStream)
            throws IOException {
        // Reads 64 KiB at a time. The copy ends at the first read that returns zero or less, so a
        // source that returns 0 before its end stops the copy there.
        byte[] buffer = new byte[65536];
        int len;

        while ((len = sourceStream.read(buffer, 0, buffer.length)) > 0) {
            destStream.write(buffer, 0, len);
        }
    }


    /*read all bytes*/
    public static byte[] readAllBytes(InputStream inputStream)
            throws IOException {
        final int bufLen = 8 * 1024; // 8 KiB
        byte[] buf = new byte[bufLen];
        // dynamic buffer for all chunks already read
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // size of the last read operation
        int read;

        // Ends on -1 (end of stream). A zero-length read also ends it, but with a non-empty buffer
        // a blocking InputStream does not return 0.
        while (((read = inputStream.read(buf)) > 0)) {
            // keeps already read chunks
            out.write(buf, 0, read);
        }
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still works afterwards.
        out.close();
        return out.toByteArray();
    }
}
