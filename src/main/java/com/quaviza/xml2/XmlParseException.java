/*
 * Checked exception declared by CharConsumer.accept and propagated out of XmlParser.parse.
 */
package com.quaviza.xml2;

public final class XmlParseException extends Exception {
    public XmlParseException() {
    }

    public XmlParseException(String message) {
        super(message);
    }
}
