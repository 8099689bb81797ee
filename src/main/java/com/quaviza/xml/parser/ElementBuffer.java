/*
 * Holds the mutable state of the element being parsed: tag names, a pending attribute name, the
 * gathered attributes, a value string and scratch buffers. Attributes are added by pairing
 * setAttributeName with putAttribute, and XmlParser reads the tag, attributes and value when it
 * reports an element.
 */
package com.quaviza.xml.parser;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ElementBuffer {
    private String currentTag;
    private String previousTag;
    private String attributeName;
    private String currentValue;
    private String extra;
    private final boolean lowerCaseNames;
    private char currentChar;
    private final StringBuilder textBuffer = new StringBuilder();
    private final StringBuilder nameBuffer = new StringBuilder();
    private final StringBuilder valueBuffer = new StringBuilder();
    private final StringBuilder tempBuffer = new StringBuilder();
    /**
     * Insertion-ordered map from attribute name to value, emptied by each setTag.
     */
    private final Map attributes;

    /**
     * The flag decides whether putAttribute lowercases names; previousTag and the value start as
     * empty strings, not null.
     */
    public ElementBuffer(boolean xmlMode) {
        this.lowerCaseNames = xmlMode;
        this.previousTag = "";
        this.currentValue = "";
        this.attributes = new LinkedHashMap();
    }

    /**
     * A new tag also becomes the previous tag and drops the attributes gathered for the last one.
     */
    public final void setTag(String tag) {
        this.currentTag = tag;
        this.previousTag = tag;
        this.attributes.clear();
    }

    public final void setAttributeName(String name) {
        this.attributeName = name;
    }

    public final boolean hasAttributeName() {
        return this.attributeName != null;
    }

    /**
     * Ignored unless a name is pending, and the name is cleared afterwards, so each value needs
     * its own setAttributeName. With lowercasing, names "Id" then "ID" share one entry "id"
     * holding the later value.
     */
    public final void putAttribute(String value) {
        if (this.attributeName != null) {
            if (this.lowerCaseNames) {
                this.attributes.put(this.attributeName.toLowerCase(), value);
            } else {
                this.attributes.put(this.attributeName, value);
            }
            this.attributeName = null;
        }
    }

    /**
     * Accessor names do not match fields: getValueBuffer returns textBuffer, the buffer clearText
     * empties, and getTextBuffer returns valueBuffer.
     */
    public final StringBuilder getValueBuffer() { return this.textBuffer; }
    public final String getTag() { return this.currentTag; }
    public final Map getAttributes() { return this.attributes; }
    public final StringBuilder getNameBuffer() { return this.nameBuffer; }
    public final StringBuilder getTextBuffer() { return this.valueBuffer; }
    public final StringBuilder getTempBuffer() { return this.tempBuffer; }
    public final String getPreviousTag() { return this.previousTag; }
    public final void setPreviousTag(String tag) { this.previousTag = tag; }

    public final void setValue(String value) {
        this.currentValue = value;
    }

    public final String getValue() {
        return this.currentValue;
    }

    public final void setExtra(String extra) { this.extra = extra; }
    public final String getExtra() { return this.extra; }

    public final void clearValue() {
        this.currentValue = "";
    }

    public final void clearText() {
        this.textBuffer.setLength(0);
    }

    public final void setCurrentChar(char c) {
        this.currentChar = c;
    }

    public final char getCurrentChar() {
        return this.currentChar;
    }
}
