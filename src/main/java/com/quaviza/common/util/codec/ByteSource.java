package com.quaviza.common.util.codec;

import java.io.IOException;

/**
 * Something bytes are read from in blocks, as a stream is.
 */
public interface ByteSource {
    /** Reads up to len bytes into buffer at off; returns the count, or -1 at the end. */
    int read(byte[] buffer, int off, int len) throws IOException;
}
