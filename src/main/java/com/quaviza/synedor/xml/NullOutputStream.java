/*
 * A file output stream with no descriptor whose single-byte write discards its input.
 */
package com.quaviza.synedor.xml;

import java.io.FileDescriptor;
import java.io.FileOutputStream;

public final class NullOutputStream extends FileOutputStream {
    protected NullOutputStream() {
        super((FileDescriptor) null);
    }

    @Override
    public final void write(int i) {
    }
}
