/*
 * Writes XML as a stream of strings through an XmlSink, either to the file named at construction
 * or to memory, with the in-memory text read back by getResult. Callers open the output first and
 * then emit tags, attributes and text in document order. The writer tracks no nesting, so the
 * caller keeps tags balanced, and values are written exactly as given. To add attributes, a tag is
 * opened with writeTagOpen(name, true), the attributes follow, and closeTag or emptyTag finishes
 * it.
 */
package com.quaviza.synedor.xml;

import android.text.TextUtils;

public final class XmlWriter {

    public XmlWriter(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * true opens the file at outputPath, which falls back to memory if the path is empty; false
     * writes to memory.
     */
    public final void openOutput(boolean path) {
        if (path) {
            this.writer.openFile(outputPath);
        } else {
            this.writer.openStringWriter();
        }
    }

    public final void writeRaw(String string) {
        if (this.writer != null) this.writer.write(string);
    }

    public final void startTag(String name) {
        writeTagOpen(name,false);
    }

    public final void writeTagOpen(String name, boolean selfClose) {
        if (this.writer != null) {
            this.writer.write("<");
            this.writer.write(name);
            if (!selfClose) this.writer.write(">");
        }
    }

    public final void endTag(String name) {
        closeTag(name, false, true);
    }

    public final void emptyTag(String name, boolean selfClose) {
        closeTag(name, true, selfClose);
    }

    /**
     * isEmpty true finishes a tag opened without its bracket: selfClose gives "/>", otherwise ">"
     * so that content can follow. isEmpty false writes </name>.
     */
    public final void closeTag(String name, boolean isEmpty, boolean selfClose) {
        if (this.writer != null) {
            if (isEmpty) {
                if (selfClose) {
                    this.writer.write("/>");
                } else {
                    this.writer.write(">");
                }
            } else {
                this.writer.write("</");
                this.writer.write(name);
                this.writer.write(">");
            }
        }
    }

    /**
     * An empty or null value gives <name/>, otherwise <name>value</name>.
     */
    public final void writeElement(String name, String value) {
        if (this.writer != null) {
            if (TextUtils.isEmpty(value)) {
                this.writer.write("<");
                this.writer.write(name);
                this.writer.write("/>");
            } else {
                this.writer.write("<");
                this.writer.write(name);
                this.writer.write(">");
                this.writer.write(value);
                this.writer.write("</");
                this.writer.write(name);
                this.writer.write(">");
            }
        }
    }

    public final void writeString(String value) {
        if (this.writer != null) this.writer.write(value);
    }

    /**
     * Writes a leading space and then name="value", so it must come after writeTagOpen with
     * selfClose true and before the bracket is closed.
     */
    public final void writeAttribute(String name, String value) {
        if (this.writer != null) {
            this.writer.write(" ");
            this.writer.write(name);
            this.writer.write("=");
            this.writer.write("\"");
            this.writer.write(value);
            this.writer.write("\"");
        }
    }

    public final void close() {
        if (this.writer != null) {
            try {
                this.writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns text only for in-memory output; file output yields an empty string.
     */
    public final String getResult() {
        return this.writer.getText();
    }


    private XmlSink writer = new XmlSink(this);
    private char[] buffer = new char[1024];
    private NullOutputStream fileStream = null;
    private String outputPath = null;

}
