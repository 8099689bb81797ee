package com.quaviza.io2;

/**
 * Positional reads over bytes held in memory. A read may return fewer bytes than asked when the
 * request runs past getCount().
 */
public interface ReadableBuffer {

    /**
     * Copies up to <code>len</code> bytes from the given position of this
     * buffer into the given array and returns the number copied.
     * 
     * @param b
     *            a reference to the byte array to write read bytes to
     * @param off
     *            the offset to copy read data to this byte array
     * @param len
     *            the number of bytes to read from this buffer
     * @param pos
     *            the position in this buffer to read from
     * @return the number of bytes read
     */
    public int readAt(byte[] b, int off, int len, long pos);
    
    /**
     * The <code>getCount()</code> method returns the current readable count of
     * this buffer.
     * 
     * @return int the count of readable bytes in this buffer
     */
    public int getCount();
    
}
