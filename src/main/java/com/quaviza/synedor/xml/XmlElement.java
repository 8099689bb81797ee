/*
 * Builds an in-memory XML tree in which each element holds a name, a text string, a map of
 * attributes and an ordered list of children, and toXmlString renders the tree recursively.
 * Attributes are kept in a HashMap, so their output order follows the map rather than insertion,
 * and a repeated name replaces the earlier value. A separate map of child names lets
 * addChildTracked skip a child whose name was already added. The maps and the list are created on
 * first use.
 */
package com.quaviza.synedor.xml;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class XmlElement {

    public XmlElement(String name) {
        this.mName = name;
    }

    /**
     * Joins prefix and suffix with a colon, so ("w", "p") gives the name w:p.
     */
    public XmlElement(String prefix, String suffix) {
        mName = prefix + ":" + suffix;
    }

    public XmlElement() {
    }

    public final void addAttribute(XmlAttribute attribute) {
        if (this.attributes == null) {
            this.attributes = new HashMap<>();
        }
        // An attribute with an empty or null name is dropped, although the map has already been
        // created.
        if (!TextUtils.isEmpty(attribute.getName())) {
            this.attributes.put(attribute.getName(), attribute.getValue());
        }
    }

    public final void addChild(XmlElement xmlElement) {
        addChildTracked(xmlElement, false);
    }

    /**
     * With deduplicate true, a child whose name was seen before is not added; with false it is
     * always added. Names are recorded even when deduplicating is off, so a later tracked add with
     * the same name is skipped.
     */
    public final void addChildTracked(XmlElement xmlElement, boolean deduplicate) {

        if (this.childNames == null) {

            this.childNames = new LinkedHashMap<>();
            this.childNames.put(xmlElement.mName, 0);

        } else {
            if (this.childNames.containsKey(xmlElement.mName)) {
                if (deduplicate) return;
            } else {
                this.childNames.put(xmlElement.mName, 0);
            }
        }

        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(xmlElement);
    }


    public final void putAttribute(String name, String value) {
        if (this.attributes == null) this.attributes = new HashMap<>();

        if (!TextUtils.isEmpty(name)) {
            this.attributes.put(name, value);
        }
    }


    public final void removeChild(XmlElement item) {
        if (children != null) {
            children.remove(item);
        }
    }

    /**
     * Removes only the first child whose name equals name and reports whether such a child was
     * found.
     */
    public final boolean removeChildNamed(String name) {
        if (children != null && name != null) {
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                String childName = ((XmlElement) iterator.next()).mName;
                if (childName != null && TextUtils.equals(childName, name)) {
                    iterator.remove();
                    return true;
                }
            }
        }
        return false;
    }

    public final String toXmlString() {

        // An element with no name renders only its children and text, without any tags of its own.
        boolean hasName = !TextUtils.isEmpty(mName);
        boolean hasText = !TextUtils.isEmpty(text);

        String xmlString = "";

        if (hasName) {
            xmlString = "<" + mName;
        }

        if (hasName) {
            if (attributes != null && attributes.size() > 0) {
                for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                    xmlString = xmlString + " " +
                            attribute.getKey() + "=\"" + attribute.getValue() + "\"";
                }
            }
        }

        // With children or text the element is written as open tag, children, text and close tag;
        // otherwise it self-closes, so a name p with attribute a=1 and no children gives <p
        // a="1"/>.
        if ((children != null && children.size() > 0) || hasText) {
            if (hasName) {
                xmlString = xmlString + ">";
            }
            for (XmlElement item : children) {
                xmlString = xmlString + item.toXmlString();
            }
            if (hasText) {
                xmlString = xmlString + text;
            }
            if (hasName) {
                xmlString = xmlString + "</" + mName + ">";
            }
        } else {
            if (hasName) {
                xmlString = xmlString + "/>";
            }
        }

        return xmlString;
    }

    public final int getAttributeCount() {
        return attributes != null ? attributes.size() : 0;
    }

    public final int getChildCount() {
        return children != null ? children.size() : 0;
    }


    public String mName = "";
    private String text = "";
    private Map<String, String> attributes;
    private List<XmlElement> children;
    /**
     * Maps each child name seen by addChildTracked to 0; only the keys are used, for the duplicate
     * check.
     */
    private Map<String, Integer> childNames;
}
