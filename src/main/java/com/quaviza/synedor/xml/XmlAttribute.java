/*
 * Holds one name and value pair and renders it as name="value", joining the parts as they are, so
 * a null part prints as the word null.
 */
package com.quaviza.synedor.xml;

public class XmlAttribute {
    public XmlAttribute() {}

    public XmlAttribute(String name) {
        this.mName = name;
    }

    public XmlAttribute(String name, String value) {
        this.mName = name;
        this.mValue = value;
    }

    public final String getName() {
        return mName;
    }

    public final void setValue(String value) {
        mValue = value;
    }

    public final String getValue() {
        return mValue;
    }

    public final String toAttributeString() {
        return mName + "=\"" + mValue + "\"";
    }

    private String mName;
    private String mValue;
}
