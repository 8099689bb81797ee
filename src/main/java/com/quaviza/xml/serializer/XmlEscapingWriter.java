/*
 * Writes text into a SafeBufferedWriter with XML escaping, in one of two modes that XmlSerializer
 * toggles: element content, or attribute value while an attribute is open. Both modes turn &, <
 * and > into entities, while attribute mode also encodes the delimiting quote and whitespace
 * controls. Write failures in the entity branches are printed and skipped, so a value can come out
 * partly written.
 */
package com.quaviza.xml.serializer;

import com.quaviza.io2.SafeBufferedWriter;

public final class XmlEscapingWriter {
    private SafeBufferedWriter writer;
    /**
     * Fixed at '"' here, matching the quote XmlSerializer writes around values, so in attribute
     * mode only '"' becomes &quot; and an apostrophe passes through.
     */
    private char quoteChar;
    private boolean attributeMode;

    public XmlEscapingWriter(SafeBufferedWriter writer) {
        this.writer = null;
        this.writer = writer;
        this.quoteChar = '"';
        this.attributeMode = false;
    }

    public final void enableAttributeMode() {
        this.attributeMode = true;
    }

    public final void disableAttributeMode() {
        this.attributeMode = false;
    }

    /**
     * Escapes each character in turn, and null text throws at text.length(). Example in attribute
     * mode: a<"b becomes a&lt;&quot;b, while in content the quote stays.
     */
    public final void escapeText(String text) {
        for (int i = 0; i < text.length(); ++i) {
            final char ch = text.charAt(i);
            switch (ch) {
                // In attribute values LF and CR both become &#xA;, so a parser does not normalise
                // them to spaces. In text they pass through as is.
                case 10:
                case 13: {
                    if (this.attributeMode) {
                        try {
                            this.writer.write("&#x");
                            this.writer.write("A");
                            this.writer.write(';');
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    this.writer.write(ch);
                    break;
                }
                case 34: {
                    if (this.attributeMode && this.quoteChar == ch) {
                        this.writeEntity("quot");
                        break;
                    }
                    this.writer.write('\"');
                    break;
                }
                // Always escaped, so input that already holds an entity is escaped again: &amp;
                // becomes &amp;amp;.
                case 38: {
                    this.writeEntity("amp");
                    break;
                }
                case 39: {
                    if (this.attributeMode && ch == this.quoteChar) {
                        this.writeEntity("apos");
                        break;
                    }
                    this.writer.write('\'');
                    break;
                }
                case 60: {
                    this.writeEntity("lt");
                    break;
                }
                case 62: {
                    this.writeEntity("gt");
                    break;
                }
                // Other characters up to U+001F, except tab, and U+FFFF are dropped, not
                // escaped. In attribute values a tab becomes &#x9;.
                default: {
                    if (ch == '\t' && this.attributeMode) {
                        this.writeEntity("#x9");
                        break;
                    }
                    // b marks control characters other than tab, so a tab in content mode falls
                    // through and is written as is.
                    final boolean b = ch <= '\u001f' && ch != '\t';
                    if (!b && ch != '\uffff') {
                        this.writer.write(ch);
                        break;
                    }
                    break;
                }
            }
        }
    }

    private void writeEntity(final String name) {
        try {
            this.writer.write('&');
            this.writer.write(name);
            this.writer.write(';');
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
