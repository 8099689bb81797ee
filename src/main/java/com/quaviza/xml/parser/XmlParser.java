/*
 * Reads a byte stream as characters and feeds each one to whichever state handler is currently
 * installed, keeping a character count for position marks. The states, switched through the
 * HandlerSwitcher, build tag and text data in the shared ElementBuffer and call startElement,
 * endElement and setPendingText, which forward events to the registered ParseListeners. Listeners
 * get onDocumentStart before the first character and close after the last, even if a handler
 * throws.
 */
package com.quaviza.xml.parser;

import com.quaviza.xml2.XmlParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XmlParser {
    private CharConsumer handler;
    private Charset charset;
    /**
     * Copy-on-write list, so listeners added or removed during a callback do not disturb the loop
     * in progress.
     */
    private final List listeners;
    private final HandlerSwitcher handlers;
    private final ElementBuffer buffer;
    private int parseMode;
    private String pendingText = null;
    private boolean ready = true;
    /**
     * Character offset captured by markLine and reported as the line number; -1 means none.
     */
    private int markedLine = -1;
    private int charCount = 0;

    /**
     * The switcher is created before the buffer and immediately installs its initial state.
     */
    public XmlParser(boolean lowerCaseNames, Charset charset) {
        this.charset = charset;
        this.handlers = new HandlerSwitcher(this, lowerCaseNames);
        this.handlers.useAttributesHandler();
        this.buffer = new ElementBuffer(lowerCaseNames);
        this.listeners = new CopyOnWriteArrayList();
    }

    public XmlParser() {
        this(true, Charset.defaultCharset());
    }

    public final XmlParser addListener(ParseListener listener) {
        this.listeners.add(listener);
        return this;
    }

    public final XmlParser removeListener(ParseListener listener) {
        this.listeners.remove(listener);
        return this;
    }

    public final void parse(InputStream stream) throws XmlParseException, IOException {
        // InputStreamReader decodes with the charset given to the constructor.
        parseReader(new BufferedReader(new InputStreamReader(stream, this.charset)));
    }

    private void parseReader(Reader reader) throws XmlParseException, IOException {
        performParse(reader);
    }

    /**
     * Each parse clears the text buffer, mark and count and reinstalls the initial state, but
     * pendingText, parseMode and the buffer's tag and attributes carry over from an earlier parse.
     */
    private void performParse(Reader reader) throws XmlParseException, IOException {
        reset();
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((ParseListener) iterator.next()).onDocumentStart();
        }
        char[] chars = new char[1];
        try {
            // Reads one UTF-16 unit per call; charCount rises only after accept returns, so during
            // accept it equals the current character's zero-based index.
            while (reader.read(chars) != -1) {
                this.handler.accept(chars[0]);
                this.charCount += 1;
            }
        } finally {
            iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((ParseListener) iterator.next()).close();
            }
            // Closing the reader also closes the stream passed to parse.
            reader.close();
        }
    }

    protected final void setHandler(CharConsumer handler) {
        this.handler = handler;
    }

    public final XmlParser appendChar(char c) {
        this.buffer.getValueBuffer().append(c);
        return this;
    }

    public final HandlerSwitcher getHandlers() {
        return this.handlers;
    }

    public final XmlParser appendText(String text) {
        this.buffer.getValueBuffer().append(text);
        return this;
    }

    public final void clearListeners() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next();
            this.buffer.getValueBuffer();
        }
    }

    public final void flush() {
        this.buffer.clearText();
    }

    public final String getText() {
        return this.buffer.getValueBuffer().toString();
    }

    public final ElementBuffer getBuffer() {
        return this.buffer;
    }

    /**
     * Pending text is delivered before the element event so listeners see content in document
     * order. Listeners receive the live attribute map, which the next setTag clears, so they must
     * copy it to keep it. The tag must be non-null, since startsWith is called on it.
     */
    public final void endElement() {
        this.parseMode = ParseMode.MODE_START;
        String tag = this.buffer.getTag();
        Map attributes = this.buffer.getAttributes();
        if (tag.startsWith("?")) {
            this.buffer.getTempBuffer().setLength(0);
        }
        flushPendingText();
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ParseListener listener = (ParseListener) iterator.next();
            listener.onElementEnd(tag, attributes, this.buffer.getValue(), this.markedLine);
        }
        this.markedLine = -1;
        this.buffer.clearValue();
    }

    private void flushPendingText() {
        // Null or empty text is never reported; delivered text is cleared so it is sent once.
        if ((this.pendingText != null) && (this.pendingText.length() > 0)) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((ParseListener) iterator.next()).onText(this.pendingText);
            }
            this.pendingText = null;
        }
    }

    public final void startElement() {
        this.parseMode = ParseMode.MODE_END;
        flushPendingText();
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ParseListener listener = (ParseListener) iterator.next();
            listener.onAttribute(this.buffer.getTag(), this.buffer.getValue());
        }
    }

    public final void setPendingText(String text) {
        this.pendingText = text;
    }

    public final void endDocument() {
        flushPendingText();
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next();
            this.buffer.getValueBuffer();
        }
    }

    public final String getCurrentTag() {
        return this.buffer.getTag();
    }

    public final int getParseMode() {
        return this.parseMode;
    }

    public final boolean isReady() { return this.ready; }
    public final String getTextContent() { return this.buffer.getValueBuffer().toString(); }

    public final int getTextLength() {
        if (this.buffer.getValueBuffer() != null) {
            return this.buffer.getValueBuffer().length();
        }
        return 0;
    }

    private void reset() {
        this.buffer.clearText();
        this.markedLine = -1;
        this.charCount = 0;
        this.handlers.useAttributesHandler();
    }

    public final void markLine() {
        // Records the index of the character before the one being handled: while handling the
        // character at index 10, charCount is 10 and markedLine becomes 9.
        this.markedLine = (this.charCount - 1);
    }
}
