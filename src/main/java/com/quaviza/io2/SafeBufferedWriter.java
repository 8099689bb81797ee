package com.quaviza.io2;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * <code>SafeBufferedWriter</code> is a BufferedWriter whose write methods
 * do not throw.
 */
public final class SafeBufferedWriter extends BufferedWriter {

    /**
     * Create a <code>SafeBufferedWriter</code> with an 8192-character buffer
     * over the given stream.
     * 
     * @param out
     *            the attached OutputStream sink for data
     */
    public SafeBufferedWriter(OutputStream out) {
        // OutputStreamWriter here uses the default charset, so the bytes written depend on that
        // setting.
        super(new OutputStreamWriter(out), 8192);
    }

    /**
     * Writes a string to this writer; errors are ignored.
     * 
     * @param str
     *            the String to write
     */
    @Override
    public final void write(String str) {
        // A failure here, including a NullPointerException for a null str, is dropped without
        // output.
        try {
            // Goes to this class's guarded three-argument write, which prints its own failures.
            write(str, 0, str.length());
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Writes a single character to this writer.
     * 
     * @param v
     *            the character to write
     */
    @Override
    public final void write(int v) {
        // Only the write methods are guarded; flush and close are inherited and can still throw
        // IOException.
        try {
            // Failures print a stack trace and are not rethrown, so callers never learn that a
            // character was lost.
            super.write(v);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes a portion of a String to this writer.
     * 
     * @param str_
     *            the String to write
     * @param off_
     *            the offset to start reading characters from
     * @param len_
     *            the number of characters to write
     */
    @Override
    public final void write(String str_, int off_, int len_) {
        try {
            // The same rule applies: any IOException is printed, not thrown.
            super.write(str_, off_, len_);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a portion of a char[] to this writer.
     * 
     * @param buf_
     *            the char[] whose characters will be written
     * @param off_
     *            the offset to start reading characters from
     * @param len_
     *            the number of characters to write
     */
    @Override
    public final void write(char[] buf_, int off_, int len_) {
        try {
            // The same rule applies: any IOException is printed, not thrown.
            super.write(buf_, off_, len_);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
