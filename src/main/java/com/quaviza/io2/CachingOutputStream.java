package com.quaviza.io2;

import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * An output stream that collects written bytes in a buffer and, on flushing,
 * copies them into an in-memory cache while it has room, or writes them to
 * the underlying stream otherwise. Cached bytes can be read back by position.
 */
class CachingOutputStream extends FilterOutputStream implements ReadableBuffer {
    
    /**
     * The in-memory cache that flushed bytes are copied into.
     */
    private byte[] buffer;

    /**
     * The write buffer.
     */
    private byte[] buf;

    /**
     * The number of valid bytes in the buffer. This value is always in the
     * range 0 through buf.length; elements buf[0] through buf[count-1]
     * contain valid byte data.
     */
    private int count;

    /**
     * The number of bytes stored in the write buffer by the write methods.
     */
    private int bytesWritten;

    /**
     * End of the cached data: buffer[0] through buffer[bufferEnd-1] are readable, and getCount
     * returns this value.
     */
    private int bufferEnd;

    /**
     * Set once any bytes have gone to the underlying stream; later bytes then follow them there.
     */
    private boolean streamStarted;
    
    /**
     * Flush the internal buffer.
     */
    private void flushBuffer() throws IOException {
        if (count > 0) {
            
            // The 512 KiB cache (524288 bytes) is allocated on the first flush that has bytes to
            // move.
            if(buffer==null) buffer = new byte[524288];
            
            int remain = (buffer.length - bufferEnd);
            // A batch is cached only if all of it fits, and a batch is never split. Example: with
            // 100 bytes of room, a 120-byte batch goes to the stream and bufferEnd stays put.
            if(!streamStarted && remain>=count) {
                /* 
                 * The cache has room: append the buffered bytes to it.
                 */
                int len = Math.min(count, remain);
                System.arraycopy(buf, 0, buffer, bufferEnd, len);
                bufferEnd+=count;
            }
            else {
                /*
                 * The cache is full: write the buffered bytes to the
                 * underlying stream.
                 */
                streamStarted = true;
                out.write(buf, 0, count);
            }
            
            // The write buffer is emptied on both paths.
            count = 0;
        }
    }
    
    /**
     * Writes the specified byte to this buffered output stream.
     *
     * @param      b   the byte to be written.
     * @exception  IOException  if an I/O error occurs.
     */
    @Override
    public synchronized void write(int b) throws IOException {
        // Flush only when buf is full, so a byte is never stored past buf.length.
        if (count >= buf.length) {
            flushBuffer();
        }
        buf[count++] = (byte)b;
        bytesWritten++;
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this buffered output stream.
     *
     * <p> Ordinarily this method stores bytes from the given array into this
     * stream's buffer, flushing the buffer as needed. If the requested length
     * is at least as large as this stream's buffer, however, then this method
     * will flush the buffer and write the bytes directly to the underlying
     * output stream.
     *
     * @param      b     the data.
     * @param      off   the start offset in the data.
     * @param      len   the number of bytes to write.
     * @exception  IOException  if an I/O error occurs.
     */
    @Override
    public synchronized void write(byte b[], int off, int len) throws IOException {
        // Large writes bypass both buf and the cache; flushing first keeps the earlier bytes ahead
        // of them.
        if (len >= buf.length) {
            /* If the request length exceeds the size of the output buffer,
               flush the output buffer and then write the data directly. */
            flushBuffer();
            streamStarted = true;
            out.write(b, off, len);
            return;
        }
        // After a flush, len < buf.length guarantees the data fits in buf.
        if (len > buf.length - count) {
            flushBuffer();
        }
        System.arraycopy(b, off, buf, count, len);
        count += len;
        bytesWritten+=len;
    }

    /**
     * Flushes this buffered output stream. This forces any buffered
     * output bytes to be written out to the cache or the underlying
     * output stream, and flushes the underlying output stream.
     *
     * @exception  IOException  if an I/O error occurs.
     * @see        FilterOutputStream#out
     */
    @Override
    public synchronized void flush() throws IOException {
        // Order matters: buffered bytes are handed on before the underlying stream is flushed.
        flushBuffer();
        out.flush();
    }

    /**
     * Create a new CachingOutputStream without an underlying output stream.
     */
    protected CachingOutputStream() {
        super(null);
        buf = new byte[8192];
    }

    /**
     * Returns the number of bytes held in the in-memory cache.
     * 
     * @return the number of bytes that can be read from the cache.
     */
    @Override
    public final int getCount() {
        // Bytes still waiting in buf are not counted.
        return bufferEnd;
    }
    
    /**
     * Copies up to <code>len</code> bytes of the cache, starting at the given
     * position, into the given array and returns the number copied.
     * 
     * @param b
     *            a reference to the byte array to write read bytes to
     * @param off
     *            the offset to copy read data to this byte array
     * @param len
     *            the number of bytes to read from this cache
     * @param pos
     *            the position in the cache to read from
     * @return the number of bytes read
     */
    @Override
    public final int readAt(final byte[] b, final int off, final int len, final long pos)  {
        int inCache = 0;

        /*
         * Copy the part of the request that lies inside the cache.
         */
        if (bufferEnd > pos) {
            // A request that crosses bufferEnd is cut short. Example: bufferEnd 100, pos 90, len
            // 32 copies 10 bytes.
            inCache = (int) Math.min(len, bufferEnd - pos);
            System.arraycopy(buffer, (int) pos, b, off, inCache);
        }
        // A short count tells the caller to fetch the rest elsewhere, as CachedInputStream does
        // from the file.
        return inCache;
    }
    
}
