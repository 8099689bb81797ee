package com.quaviza.io2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** Bytes written to the caching stream are read back from its cache once flushed. */
public class CachingOutputStreamTest {
    @Test
    public void writtenBytesAreReadBackFromTheCache() throws Exception {
        CachingOutputStream stream = new CachingOutputStream() {
            {
                out = new ByteArrayOutputStream();
            }
        };
        stream.write(new byte[] {1, 2, 3}, 0, 3);
        stream.write(4);
        stream.flush();
        byte[] read = new byte[4];
        assertEquals(4, stream.readAt(read, 0, 4, 0));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, read);
    }
}
