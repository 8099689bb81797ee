package com.quaviza.io2;

import java.io.BufferedWriter;
import java.io.Writer;

/**
 * <code>OwnedBufferedWriter</code> is a BufferedWriter owned by a
 * TextWriter whose write methods do not throw.
 */
final class OwnedBufferedWriter extends BufferedWriter {
    
    private TextWriter owner;
    
    /**
     * Create an <code>OwnedBufferedWriter</code> with an 8192-character
     * buffer over the given writer.
     * 
     * @param owner
     *            the TextWriter that owns this writer
     * @param out
     *            the attached Writer sink for data
     */
    public OwnedBufferedWriter(TextWriter owner, Writer out) {
        // Bytes reach the writer beneath only when this 8192-character buffer fills, or on flush
        // or close.
        super(out, 8192);
        this.owner = owner;
    }
    
    /**
     * Writes a string to this writer; errors are ignored.
     * 
     * @param str
     *            the String to write
     */
    @Override
    public final void write(String str) {
        // A NullPointerException for a null str is dropped here without output.
        try {
            // Goes to the guarded three-argument write, which prints its own failures.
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
        try {
            // Failures print a stack trace and are not rethrown, so callers cannot tell that a
            // write was lost.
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
            // The same rule applies: any IOException, including one raised after close, is
            // printed, not thrown.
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
