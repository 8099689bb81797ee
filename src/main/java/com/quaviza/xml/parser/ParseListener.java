/*
 * Event sink for XmlParser; its startElement reports through onAttribute, passing the tag and
 * value.
 */
package com.quaviza.xml.parser;

import java.util.Map;

public interface ParseListener {
    void onDocumentStart();
    void onElementEnd(String tag, Map attributes, String value, int lineNumber);
    void onText(String text);
    void close();
    void onAttribute(String tag, String value);
}
