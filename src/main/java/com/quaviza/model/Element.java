package com.quaviza.model;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.xml.serializer.TextStyle;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A node of the document model that is written back to WordprocessingML. It keeps the source
 * element's attributes and the source children this class does not model itself (those named by
 * getTagNames), as a chain of child elements, so a saved document loses nothing the model ignores.
 * Classes that model an element write their own tag around writeXml; a plain Element made for a
 * named source node writes its tag, attributes, text and children itself.
 */
public class Element implements Cloneable {
    /** Local name of a plain element; null in classes that write their own tag. */
    public String name;
    /** Prefix the element's tags are written with. */
    public String namespace = "";
    /** Text content of a plain element, or null. */
    public String value;
    public Element parent;
    /** Attributes of the source element, qualified name to value, in source order. */
    public Map attributes;
    private Element firstChild;
    private Element nextSibling;

    public Element() {
    }

    public Element(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    /**
     * Names of the source children this element keeps and writes back ("*" keeps every child), or
     * null to keep none.
     */
    public String[] getTagNames() {
        return null;
    }

    /**
     * The element to hold a kept child of the given name, when this class models that child with
     * its own Element class; null for a plain Element.
     */
    public Element createElement(String tag) {
        return null;
    }

    /**
     * Creates the child element named tag under parent, typed when the parent models it, and
     * appends it. Without a parent the element is returned unattached.
     */
    public static Element create(Element parent, String tag, String namespace) {
        Element child = parent != null ? parent.createElement(tag) : null;
        if (child == null) {
            child = new Element(tag, namespace);
        } else {
            child.name = tag;
            child.namespace = namespace;
        }
        if (parent != null) {
            parent.appendChild(child);
        }
        return child;
    }

    public final void setProperties(Map attributes) {
        this.attributes = attributes;
    }

    /**
     * Keeps the children of the source node whose names getTagNames lists, with their attributes,
     * text and whole subtree.
     */
    public final void readChildren(StyleMap source) {
        String[] tags = getTagNames();
        if (source == null || source.childList == null || tags == null) {
            return;
        }
        for (Iterator it = source.childList.iterator(); it.hasNext(); ) {
            StyleMap node = (StyleMap) it.next();
            if (node != null && contains(tags, node.name)) {
                copyNode(this, node);
            }
        }
    }

    private static void copyNode(Element parent, StyleMap node) {
        Element child = create(parent, node.name, node.namespacePrefix != null ? node.namespacePrefix : parent.namespace);
        child.setProperties(node.properties);
        child.value = node.value;
        if (node.childList != null) {
            for (Iterator it = ((List) node.childList).iterator(); it.hasNext(); ) {
                StyleMap sub = (StyleMap) it.next();
                if (sub != null) {
                    copyNode(child, sub);
                }
            }
        }
    }

    private static boolean contains(String[] names, String name) {
        for (String each : names) {
            if (each.equals("*") || each.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasChildren() {
        return firstChild != null;
    }

    public final Element getFirstChild() {
        return firstChild;
    }

    /**
     * Replaces the whole child chain by the given element and the siblings that follow it.
     */
    public final void setFirstChild(Element child) {
        firstChild = child;
        for (Element each = child; each != null; each = each.nextSibling) {
            each.parent = this;
        }
    }

    public final Element getNext() {
        return nextSibling;
    }

    /**
     * The first child of the given name, or null.
     */
    public final Element getElement(String tag) {
        for (Element each = firstChild; each != null; each = each.nextSibling) {
            if (tag.equals(each.name)) {
                return each;
            }
        }
        return null;
    }

    public final void appendChild(Element child) {
        insertChild(child, lastChild());
    }

    /**
     * Inserts child after the given child of this element; with a null anchor it becomes the first
     * child.
     */
    public final void insertChild(Element child, Element after) {
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        if (after == null) {
            child.nextSibling = firstChild;
            firstChild = child;
        } else {
            child.nextSibling = after.nextSibling;
            after.nextSibling = child;
        }
    }

    public void removeChild(Object child) {
        Element prev = null;
        for (Element each = firstChild; each != null; prev = each, each = each.nextSibling) {
            if (each == child) {
                if (prev == null) {
                    firstChild = each.nextSibling;
                } else {
                    prev.nextSibling = each.nextSibling;
                }
                each.nextSibling = null;
                each.parent = null;
                return;
            }
        }
    }

    private Element lastChild() {
        Element last = firstChild;
        while (last != null && last.nextSibling != null) {
            last = last.nextSibling;
        }
        return last;
    }

    /**
     * Writes the kept source attributes.
     */
    public final void writeAttributes(TextStyle writer) {
        if (attributes == null) {
            return;
        }
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            writer.writeAttribute("", (String) entry.getKey(), "", (String) entry.getValue());
        }
    }

    /**
     * A plain element writes its tag with the kept attributes, text and children; a class that
     * writes its own tag gets only the kept children written here.
     */
    public void writeXml(TextStyle writer) {
        if (name != null) {
            writer.startElement(namespace, name, "");
            writeAttributes(writer);
            if (value != null) {
                writer.writeString(value);
            }
        }
        for (Element each = firstChild; each != null; each = each.nextSibling) {
            each.writeXml(writer);
        }
        if (name != null) {
            writer.endElement();
        }
    }

    /**
     * A shallow copy: fields are shared, and the copy starts with no parent.
     */
    @Override
    public Object clone() {
        try {
            Element copy = (Element) super.clone();
            copy.parent = null;
            copy.nextSibling = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
