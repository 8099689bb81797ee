package com.quaviza.model;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.xml.serializer.TextStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A node of the document model that is written back to WordprocessingML. It keeps the source
 * element's attributes and the source children this class does not model itself (chosen by
 * getIncludedNames or getExcludedNames), as a chain of child elements, so a saved document loses
 * nothing the model ignores.
 * Classes that model an element write their own tag around writeXml; a plain Element made for a
 * named source node writes its tag, attributes, text and children itself.
 */
public class Element implements Cloneable {
    /** Local name of a plain element; null in classes that write their own tag. */
    public String name;
    /** Prefix the element's tags and attributes are written with: WordprocessingML's unless given. */
    public String namespace = "w";
    /** URI the prefix stands for, or null to use the one the writer already binds to it. */
    public String namespaceUri;
    public String value;
    public Element parent;
    public Map attributes;
    private Element firstChild;
    /** Ids of runs bound to this element, written after it; null when there are none. */
    private ArrayList pending;
    private Element nextSibling;
    /** Set before a save on the body's blocks that are written: those their editing left in place. */
    public boolean editable;

    public Element() {
    }

    public Element(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    /**
     * Names of the source children this element keeps and writes back, or null when it keeps by
     * getExcludedNames instead.
     */
    public String[] getIncludedNames() {
        return null;
    }

    /**
     * Names of the source children this element models itself, so every other child is kept and
     * written back; null when nothing is kept this way.
     */
    public String[] getExcludedNames() {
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
     * Records the namespace URI the element's prefix stands for, so writing binds the prefix to
     * it; the first one recorded stays.
     */
    public final void addNamespace(String uri) {
        if (this.namespaceUri == null) {
            this.namespaceUri = uri;
        }
    }

    public static void append(Element parent, StyleMap node) {
        attach(parent, node, true);
    }

    public static void include(Element parent, StyleMap node) {
        attach(parent, node, true);
    }

    /**
     * Keeps a source node under parent as a child element with its attributes and text, and with
     * its subtree when deep is set.
     */
    public static void attach(Element parent, StyleMap node, boolean deep) {
        // The parsers keep the source's qualified name (w:pgSz) in namespacePrefix; its prefix is
        // the part before the colon.
        int colon = node.namespacePrefix != null ? node.namespacePrefix.indexOf(':') : -1;
        Element child = create(parent, node.name, colon > 0 ? node.namespacePrefix.substring(0, colon) : parent.namespace);
        child.setProperties(node.properties);
        child.value = node.value;
        child.namespaceUri = node.namespaceUri;
        // The parsers key property children (tblW in tblPr...) by name and list content children
        // in order, so both are kept.
        if (deep && node.childrenByName != null) {
            for (Iterator it = node.childrenByName.values().iterator(); it.hasNext(); ) {
                StyleMap sub = (StyleMap) it.next();
                if (sub != null) {
                    attach(child, sub, true);
                }
            }
        }
        if (deep && node.childList != null) {
            for (Iterator it = node.childList.iterator(); it.hasNext(); ) {
                StyleMap sub = (StyleMap) it.next();
                if (sub != null) {
                    attach(child, sub, true);
                }
            }
        }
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

    public final Element getElement(String tag) {
        for (Element each = firstChild; each != null; each = each.nextSibling) {
            if (tag.equals(each.name)) {
                return each;
            }
        }
        return null;
    }

    public final void appendChild(Element child) {
        insertChild(child, getLastChild());
    }

    /**
     * Inserts child after the given child of this element; with a null anchor it becomes the first
     * child.
     */
    public final void insertChild(Element child, Element after) {
        if (child == after) {
            return;
        }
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

    public final Element getLastChild() {
        Element last = firstChild;
        while (last != null && last.nextSibling != null) {
            last = last.nextSibling;
        }
        return last;
    }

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
            writer.startElement(namespace, name, namespaceUri != null ? namespaceUri : "");
            writeAttributes(writer);
            if (value != null) {
                writer.writeString(value);
            }
        }
        writeContent(writer);
        if (name != null) {
            writer.endElement();
        }
    }

    public void writeBlock(TextStyle writer) {
        if (editable && writer != null) {
            writeXml(writer);
        }
    }

    /**
     * Writes the kept children in order. After a child that runs of this element were bound to
     * (see setIndex), applyStyles writes those runs.
     */
    public final void writeContent(TextStyle writer) {
        for (Element each = firstChild; each != null; each = each.nextSibling) {
            each.writeXml(writer);
            if (each.hasPending()) {
                applyStyles(each, writer);
            }
        }
    }

    /**
     * Writes the runs whose ids are pending on the kept child source. A plain element holds no
     * runs, so only classes that own runs write anything here.
     */
    protected void applyStyles(Element source, TextStyle writer) {
        return;
    }

    /**
     * Binds the run with the given id to this kept child: it is written right after the child.
     */
    public final void setIndex(int id) {
        if (pending == null) {
            pending = new ArrayList();
        }
        pending.add(Integer.valueOf(id));
    }

    public final boolean hasPending() {
        return pending != null && !pending.isEmpty();
    }

    public final ArrayList getPending() {
        return pending;
    }

    public final void clearPending() {
        pending = null;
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
