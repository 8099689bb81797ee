/*
 * Declares element, attribute and string output calls; XmlSerializer implements them as escaped
 * XML.
 */
package com.quaviza.xml.serializer;

public interface TextStyle {
    void startElement(String prefix, String name, String namespace);
    void endElement();
    void writeAttribute(String prefix, String name, String namespace, String value);
    void writeString(String text);
}
