/*
 * Holds one open element for XmlSerializer's stack: its name, prefix and namespace URI, plus the
 * serializer's savedState to restore when the element closes.
 */
package com.quaviza.xml.serializer;

final class ElementFrame {
    private XmlSerializer owner;
    String name;
    String namespaceUri;
    private int state;
    int savedState;
    private int childCount;
    String prefix;

    ElementFrame(final XmlSerializer owner) {
        this.owner = owner;
        this.name = null;
        this.namespaceUri = "";
        this.state = ContentState.STATE_START;
        this.savedState = -1;
        this.childCount = 0;
    }

    /**
     * Resets a reused frame but leaves its prefix as is, so XmlSerializer clears the prefix itself
     * after calling init.
     */
    final void init(final int savedState) {
        this.name = null;
        this.namespaceUri = "";
        this.state = ContentState.STATE_START;
        this.savedState = savedState;
        this.childCount = 0;
    }
}
