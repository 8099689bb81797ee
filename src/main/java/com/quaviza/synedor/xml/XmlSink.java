/*
 * Routes written strings to one of two targets: a file through a TextWriter, or an in-memory
 * StringWriter whose text getText returns. Writes go to the file when it is open and otherwise to
 * the buffer. They are dropped if neither has been opened.
 */
package com.quaviza.synedor.xml;

import android.text.TextUtils;

import com.quaviza.io2.TextWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.io.UncheckedIOException;

final class XmlSink {

    XmlSink(XmlWriter writer) {
        this.owner = writer;
    }

    /**
     * An empty path falls back to memory. A file that cannot be opened throws
     * UncheckedIOException.
     */
    public final void openFile(String path) {
        if (TextUtils.isEmpty(path)) {
            openStringWriter();
            return;
        }
        try {
            stream = new TextWriter(new FileOutputStream(path));
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final void openStringWriter() {
        stringBuffer = new StringWriter();
    }

    public final void write(String string) {
        if (stream != null) stream.write(string);
        else if (stringBuffer != null) stringBuffer.write(string);
    }

    /**
     * Errors while closing are printed and not rethrown, and when both targets exist only the file
     * stream is closed.
     */
    public final void close() {
        try {
            if (stream != null) {
                stream.close();
            } else if (stringBuffer != null) {
                stringBuffer.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When no buffer was opened, as after opening a file, this returns an empty string.
     */
    public final String getText() {
        return stringBuffer != null ? stringBuffer.toString() : "";
    }

    private TextWriter stream;
    private StringWriter stringBuffer;
    private XmlWriter owner;
}
