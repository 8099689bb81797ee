/*
 * Handler fed one decoded input character per call; it may throw XmlParseException.
 */
package com.quaviza.xml.parser;

import com.quaviza.xml2.XmlParseException;

public interface CharConsumer {
    void accept(char c) throws XmlParseException;
}
