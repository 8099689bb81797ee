/*
 * Writes strings to an output stream through a buffered character writer whose write methods catch
 * their own errors; TextWriter offers no flush, so buffered text reaches the stream on close.
 */
package com.quaviza.io2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public final class TextWriter  {
    
    private OwnedBufferedWriter writer = null;
    private OutputStream out = null;
    private char[] chars = new char[1024];
    
    private boolean closed = false;

    public TextWriter(OutputStream out) {
        super();
        OutputStreamWriter oswriter = new OutputStreamWriter(out);
        this.writer = new OwnedBufferedWriter(this, oswriter);
        this.out = out;
    }
    
    public final void write(String str) {
        writer.write(str);
    }
    
    public final void close() throws IOException {
        // Closing the buffered writer flushes it and closes the underlying stream too.
        if(this.writer!=null) this.writer.close();
        this.out = null;
    }
    
}
