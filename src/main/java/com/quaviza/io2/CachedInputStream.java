/*
 * Streams back bytes written earlier: positions below the buffer's count come from its in-memory
 * cache, and later positions come from the writer's file, while position advances toward length.
 */
package com.quaviza.io2;

import java.io.IOException;
import java.io.InputStream;

final class CachedInputStream extends InputStream {
    
    private long length;
    private long position;
    private DocumentWriter writer;
    private ReadableBuffer buffer;
    
    @Override
    public final int read() throws IOException {
        byte[] one = new byte[1];
        int count = read(one, 0, 1);
        return count<=0 ? -1 : one[0] & 0xFF;
    }
    
    /*
     * Reads from the cache first; the rest is read from the writer's file.
     */
    @Override
    public final int read(byte[] data, final int off, final int len) throws IOException {
        if(position>=length) {
            return -1;
        }
        
        int read = buffer.readAt(data, off, len, position);
        if(len>read) {
            // File offsets exclude cached bytes, so position 600000 with 524288 cached seeks to
            // 75712.
            long rafPosition = position-buffer.getCount();
            writer.file.seek(rafPosition);
            read += writer.file.read(data, off+read, len-read);
        }
        
        position+=read;
        return read;
    }
    
}
