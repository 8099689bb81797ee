/*
 * Writes XML to an output stream from a sequence of calls: a declaration, then nested elements
 * with attributes and text, closed innermost first. Each element and attribute call runs
 * changeState first, which closes markup left pending by the previous call (an attribute quote, a
 * '>' or ' />') and takes the next state from stateTable. Open elements sit on a stack of reused
 * ElementFrame objects, and prefix bindings go into one list that only grows.
 */
package com.quaviza.xml.serializer;

import android.text.TextUtils;

import com.quaviza.io2.SafeBufferedWriter;

import java.io.OutputStream;
import java.util.ArrayList;

public final class XmlSerializer implements TextStyle {
    private SafeBufferedWriter writer;
    private XmlEscapingWriter escaper;
    private String encoding;
    /**
     * Column of stateTable, read by its role: STATE_TEXT (4) is a start tag still open,
     * STATE_ATTRIBUTE (5) is an open attribute value, and STATE_ELEMENT_END (6) is closed markup,
     * after which an element ends with a full end tag.
     */
    private int state;
    /**
     * Set by changeState; closeElement writes '</name>' only when this is EVENT_ELEMENT_CLOSE,
     * because otherwise ' />' was already written.
     */
    private int lastEvent;
    private int[] transitions;
    /**
     * Slot 0 is a root frame whose empty URI top-level elements inherit; depth is the index of the
     * innermost open element.
     */
    private ElementFrame stack[];
    private int depth;
    /**
     * Copied into each frame as it opens and restored from it on close, so the value nests with
     * elements.
     */
    private int savedState;
    /**
     * Bindings in registration order with duplicates kept; every lookup returns the first match.
     */
    private ArrayList<Namespace> namespaces;
    private char quoteChar;

    public XmlSerializer(OutputStream out) {
        this.encoding = "UTF-8";
        this.savedState = -1;
        this.namespaces = new ArrayList<>();
        this.writer = new SafeBufferedWriter(out);
        this.state = WriterState.STATE_BEGIN;
        this.transitions = XmlSerializer.stateTable;
        this.lastEvent = XmlEvent.EVENT_ENTITY;
        this.escaper = new XmlEscapingWriter(this.writer);
        this.stack = new ElementFrame[10];
        initFrames(this.stack, 0, 10);
        this.depth = 0;
        this.stack[this.depth].init(-1);
    }

    /**
     * Writes <?xml version="1.0" encoding="UTF-8" standalone="yes"?> without calling changeState,
     * so the state is untouched; it has to come before the first element to lead the output.
     */
    public final void startDocument(final boolean standalone) {
        final StringBuilder buffer = new StringBuilder(128);
        buffer.append("version=\"1.0\"");
        if (this.encoding != null) {
            buffer.append(" encoding=");
            buffer.append('\"');
            buffer.append(this.encoding);
            buffer.append('\"');
        }
        final String yes = "yes";
        buffer.append(" standalone=");
        buffer.append('\"');
        buffer.append(yes);
        buffer.append('\"');
        this.writeProcessingInstruction("xml", buffer.toString());
    }

    public final void endDocument() {
        // Each closeElement writes ' />' or an end tag and lowers depth by one; the flush below is
        // the only flush call in this class.
        while (this.depth > 0) {
            this.closeElement(false);
        }
        try {
            this.writer.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.transitions = XmlSerializer.stateTable;
        this.state = WriterState.STATE_BEGIN;
    }

    /**
     * Opens an element and leaves its start tag open for attributes; the next element, text or end
     * call closes it.
     */
    @Override
    public final void startElement(String prefix, final String name, final String namespace) {
        try {
            // Runs before '<' is written so that a pending parent tag is closed first: inside an
            // open <a x="1" this writes '>' before '<b'.
            this.changeState(XmlEvent.EVENT_START_ELEMENT);
            // Grows before ++depth would run past the array: with 10 slots at depth 9 the stack
            // becomes 20 slots, and the old frames are copied over the low ones.
            if (this.depth == this.stack.length - 1) {
                ElementFrame[] array = new ElementFrame[this.stack.length + 10];
                initFrames(array, 0, this.stack.length + 10);
                if (this.depth > 0) {
                    System.arraycopy(this.stack, 0, array, 0, this.stack.length);
                }
                this.stack = array;
            }
            ++this.depth;
            this.stack[this.depth].init(this.savedState);
            this.writer.write("<");
            this.stack[this.depth].namespaceUri = this.stack[this.depth - 1].namespaceUri;
            // Without a namespace, the URI bound to the given prefix, or else the inherited one,
            // serves only to choose a prefix when none is given; the frame keeps its parent's URI.
            // Example: inside an element opened as ("w", "urn:x"), startElement(null, "p", null)
            // inherits urn:x, finds prefix w and writes '<w:p'.
            if (TextUtils.isEmpty(namespace)) {
                String findNamespaceUri = "";
                if (prefix != null) {
                    for (final Namespace namespace2 : this.namespaces) {
                        if (namespace2.prefix.equals(prefix)) {
                            findNamespaceUri = namespace2.uri;
                            break;
                        }
                    }

                }
                if (TextUtils.isEmpty(findNamespaceUri)) {
                    findNamespaceUri = this.stack[this.depth].namespaceUri;
                }
                if (TextUtils.isEmpty(prefix)) {
                    prefix = this.findPrefix(findNamespaceUri);
                }
            } else if (TextUtils.isEmpty(prefix)) {
                prefix = this.findPrefix(namespace);
            } else if ((prefix != null) && (namespace != null)) {
                final Namespace e2 = new Namespace(this);
                e2.prefix = prefix;
                e2.uri = namespace;
                this.namespaces.add(e2);
                this.stack[this.depth].namespaceUri = namespace;
            }
            // Reset here because init leaves the prefix of the frame's earlier element, and
            // closeElement repeats the stored prefix in the end tag.
            this.stack[this.depth].prefix = null;
            if (!TextUtils.isEmpty(prefix)) {
                this.stack[this.depth].prefix = prefix;
                this.writer.write(prefix);
                this.writer.write(':');
            }
            this.stack[this.depth].name = name;
            this.writer.write(name);
        }
        catch (Exception e) {
            e.printStackTrace();
            this.state = WriterState.STATE_ERROR;
        }
    }

    /**
     * Ends the innermost element: as ' />' if nothing followed its start tag, or else with
     * '</prefix:name>'.
     */
    @Override
    public final void endElement() {
        this.closeElement(false);
    }

    /**
     * Writes prefix:name=" into the open start tag and turns on attribute mode, leaving the value
     * open for writeString; changeState supplies the separating space.
     */
    public final void startAttribute(String prefix, final String name, final String namespace) {
        try {
            this.changeState(XmlEvent.EVENT_START_ATTRIBUTE);
            // A given prefix is kept, while an empty one takes the prefix bound to the namespace,
            // if any.
            if (!TextUtils.isEmpty(namespace)) {
                String resolvedPrefix = this.findPrefix(namespace);
                if ((!TextUtils.isEmpty(resolvedPrefix)) && ((TextUtils.isEmpty(prefix)) || (prefix == resolvedPrefix))) {
                    prefix = this.findPrefix(namespace);
                }
            }
            this.escaper.enableAttributeMode();
            if (prefix != null && (prefix.length() != 0)) {
                this.writer.write(prefix);
                this.writer.write(':');
            }
            this.writer.write(name);
            this.writer.write('=');
            // Same quote as the escaper's, so a '"' inside the value becomes &quot;.
            if (this.quoteChar != '\"') {
                this.quoteChar = '\"';
            }
            this.writer.write(this.quoteChar);
        }
        catch (Exception e) {
            e.printStackTrace();
            this.state = WriterState.STATE_ERROR;
        }
    }

    /**
     * changeState writes the closing quote, and the table returns to STATE_TEXT, so another
     * attribute or the tag's '>' can follow.
     */
    public final void endAttribute() {
        try {
            this.changeState(XmlEvent.EVENT_END_ATTRIBUTE);
        }
        catch (Exception e) {
            e.printStackTrace();
            this.state = WriterState.STATE_ERROR;
        }
    }

    @Override
    public final void writeString(final String s) {
        try {
            if ((s != null) && (s.length() != 0)) {
                this.changeState(XmlEvent.EVENT_TEXT);
                this.escaper.escapeText(s);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.state = WriterState.STATE_ERROR;
        }
    }

    /**
     * After startElement(null, "a", null), writeAttribute(null, "x", null, "1") yields '<a x="1"'
     * with the tag still open.
     */
    @Override
    public final void writeAttribute(final String prefix, final String name, final String namespace, final String value) {
        this.startAttribute(prefix, name, namespace);
        this.writeString(value);
        this.endAttribute();
    }

    private void initFrames(final ElementFrame[] array, final int n, final int n2) {
        for (int i = 0; i < n2; ++i) {
            array[i] = new ElementFrame(this);
        }
    }

    /**
     * Writes <?target data?> with a space after the target even when data is null; failures are
     * printed and leave the state alone.
     */
    private void writeProcessingInstruction(final String str, final String str2) {
        try {
            this.writer.write("<?");
            this.writer.write(str);
            this.writer.write(' ');
            if (str2 != null) {
                this.writer.write(str2);
            }
            this.writer.write("?>");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the next state before acting, then closes pending markup based on the old state, and
     * stores the state and event only at the end.
     */
    private void changeState(int lastEvent) {
        if (this.state != WriterState.STATE_FINISHED) {
            int error = WriterState.STATE_ERROR;
        }
        // The index is (event-1)*8 + (state-1), since - binds tighter than <<: START_ATTRIBUTE (8)
        // in STATE_TEXT (4) gives 56+3 = 59, which holds STATE_ATTRIBUTE.
        int n = this.transitions[(lastEvent - 1 << 3) + (this.state - 1)];
        final int value = WriterState.STATE_ERROR;
        boolean b = false;
        // Groups come from StateMapping; 2 to 5 are element start, declaration, init and comment,
        // which need a pending start tag closed with '>'.
        switch (StateMapping.transitionMap[lastEvent - 1]) {
            case 2:
            case 3:
            case 4:
            case 5: {
                if (this.state == WriterState.STATE_ATTRIBUTE) {
                    this.closeAttributeValue();
                    this.closeStartTag(false);
                }
                else if (this.state == WriterState.STATE_TEXT) {
                    this.closeStartTag(false);
                }
                break;
            }
            case 9: {
                this.closeAttributeValue();
                break;
            }
            // END_ELEMENT after content (STATE_ELEMENT_END) is recorded as EVENT_ELEMENT_CLOSE so
            // that closeElement writes a full end tag; otherwise the start tag, with any open
            // attribute quoted first, is closed as ' />'.
            case 6:
            case 7: {
                if (this.state == WriterState.STATE_ATTRIBUTE) {
                    this.closeAttributeValue();
                }
                if (this.state == WriterState.STATE_ELEMENT_END) {
                    lastEvent = XmlEvent.EVENT_ELEMENT_CLOSE;
                    break;
                }
                if (lastEvent == XmlEvent.EVENT_END_ELEMENT) {
                    b = true;
                }
                this.closeStartTag(b);
                break;
            }
            // Writes the separating space before the next attribute, after closing a value that is
            // still open.
            case 8: {
                try {
                    if (this.state == WriterState.STATE_ATTRIBUTE) {
                        this.closeAttributeValue();
                        this.writer.write(32);
                    }
                    else if (this.state == WriterState.STATE_TEXT) {
                        this.writer.write(32);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Text, CDATA, processing and end-document close an open start tag with '>', unless
            // the previous event was text.
            case 10:
            case 11:
            case 12:
            case 13: {
                if (this.state == WriterState.STATE_TEXT) {
                    if (this.lastEvent != XmlEvent.EVENT_TEXT) {
                        this.closeStartTag(false);
                    }
                    break;
                }
                break;
            }
        }
        this.state = n;
        this.lastEvent = lastEvent;
    }

    /**
     * Returns null for a null URI, the first prefix bound to the URI, or "" when it is unbound.
     */
    private String findPrefix(final String anObject) {
        if (anObject == null) {
            return null;
        }
        for (final Namespace namespace : this.namespaces) {
            if (namespace.uri.equals(anObject)) {
                return namespace.prefix;
            }
        }

        return "";
    }

    private void closeAttributeValue() {
        this.escaper.disableAttributeMode();
        try {
            this.writer.write(this.quoteChar);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeStartTag(final boolean b) {
        this.escaper.disableAttributeMode();
        try {
            if (b) {
                this.writer.write(" /");
            }
            this.writer.write(">");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts with changeState, which may already write ' />'; then it writes the end tag if one is
     * needed, restores savedState and pops the frame.
     */
    private void closeElement(final boolean b) {
        try {
            this.changeState(XmlEvent.EVENT_END_ELEMENT);
            if (this.lastEvent == XmlEvent.EVENT_ELEMENT_CLOSE) {
                this.writer.write("</");
                if (this.stack[this.depth].prefix != null) {
                    this.writer.write(this.stack[this.depth].prefix);
                    this.writer.write(':');
                }
                this.writer.write(this.stack[this.depth].name);
                this.writer.write('>');
            }
            this.savedState = this.stack[this.depth].savedState;
            --this.depth;
        }
        catch (Exception e) {
            e.printStackTrace();
            this.state = WriterState.STATE_ERROR;
        }
    }

    // Next writer state, one row of 8 per event and one column per current state.
    private static int[] stateTable;
    static {
        // Thirteen rows, for events 1 to 13. Example: END_ELEMENT in STATE_BEGIN maps to
        // STATE_ERROR, while from states 4 to 6 it gives STATE_ELEMENT_END.
        stateTable = new int[]{
                WriterState.STATE_AFTER_TAG, WriterState.STATE_AFTER_TAG, WriterState.STATE_START_ELEMENT, WriterState.STATE_ELEMENT_END,
                WriterState.STATE_ELEMENT_END, WriterState.STATE_ELEMENT_END, WriterState.STATE_ERROR, WriterState.STATE_COMMENT,
                WriterState.STATE_START_ELEMENT, WriterState.STATE_START_ELEMENT, WriterState.STATE_ERROR, WriterState.STATE_ERROR,
                WriterState.STATE_ERROR, WriterState.STATE_ERROR, WriterState.STATE_ERROR, WriterState.STATE_ERROR,
                WriterState.STATE_AFTER_TAG, WriterState.STATE_AFTER_TAG, WriterState.STATE_START_ELEMENT, WriterState.STATE_ELEMENT_END,
                WriterState.STATE_ELEMENT_END, WriterState.STATE_ELEMENT_END, WriterState.STATE_ERROR, WriterState.STATE_COMMENT,
                WriterState.STATE_ELEMENT_END, WriterState.STATE_ELEMENT_END, WriterState.STATE_ERROR, WriterState.STATE_ELEMENT_END,
                WriterState.STATE_ELEMENT_END, WriterState.STATE_ELEMENT_END, WriterState.STATE_ERROR, WriterState.STATE_COMMENT,
                WriterState.STATE_TEXT, WriterState.STATE_TEXT, WriterState.STATE_TEXT, WriterState.STATE_TEXT,
                WriterState.STATE_TEXT, WriterState.STATE_TEXT, WriterState.STATE_ERROR, WriterState.STATE_TEXT,
                WriterState.STATE_ERROR, WriterState.STATE_ERROR, WriterState.STATE_ERROR, WriterState.STATE_ELEMENT_END,
                WriterState.STATE_ELEMENT_END, WriterState.STATE_ELEMENT_END, WriterState.STATE_ERROR, WriterState.STATE_ERROR,
                WriterState.STATE_ERROR, WriterState.STATE_ERROR, WriterState.STATE_ERROR, WriterState.STATE_ELEMENT_END,
                WriterState.STATE_ELEMENT_END, WriterState.STATE_ELEMENT_END, WriterState.STATE_ERROR, WriterState.STATE_ERROR,
                WriterState.STATE_CDATA, WriterState.STATE_ERROR, WriterState.STATE_ERROR, WriterState.STATE_ATTRIBUTE,
                WriterState.STATE_ATTRIBUTE, WriterState.STATE_ERROR, WriterState.STATE_ERROR, WriterState.STATE_ERROR,
                WriterState.STATE_ERROR, WriterState.STATE_ERROR, WriterState.STATE_ERROR, WriterState.STATE_ERROR,
                WriterState.STATE_TEXT, WriterState.STATE_ERROR, WriterState.STATE_COMMENT, WriterState.STATE_ERROR,
                WriterState.STATE_ELEMENT_END, WriterState.STATE_ELEMENT_END, WriterState.STATE_ERROR, WriterState.STATE_ELEMENT_END,
                WriterState.STATE_ATTRIBUTE, WriterState.STATE_ELEMENT_END, WriterState.STATE_ATTRIBUTE, WriterState.STATE_COMMENT,
                WriterState.STATE_ELEMENT_END, WriterState.STATE_ELEMENT_END, WriterState.STATE_ERROR, WriterState.STATE_ELEMENT_END,
                WriterState.STATE_ATTRIBUTE, WriterState.STATE_ELEMENT_END, WriterState.STATE_ATTRIBUTE, WriterState.STATE_COMMENT,
                WriterState.STATE_AFTER_TAG, WriterState.STATE_AFTER_TAG, WriterState.STATE_START_ELEMENT, WriterState.STATE_ELEMENT_END,
                WriterState.STATE_ATTRIBUTE, WriterState.STATE_ELEMENT_END, WriterState.STATE_ATTRIBUTE, WriterState.STATE_COMMENT,
                WriterState.STATE_AFTER_TAG, WriterState.STATE_AFTER_TAG, WriterState.STATE_START_ELEMENT, WriterState.STATE_ELEMENT_END,
                WriterState.STATE_ATTRIBUTE, WriterState.STATE_ELEMENT_END, WriterState.STATE_ATTRIBUTE, WriterState.STATE_COMMENT
        };
    }
}
