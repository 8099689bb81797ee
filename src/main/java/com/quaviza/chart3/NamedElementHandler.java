/*
 * Generic handler with two modes. Without a tag name it records any subtree as nested StyleMaps
 * keyed by tag, with their attributes and text. With a tag name and an entry handler it searches
 * the subtree for the first element with that tag and hands it to the entry handler. The resulting
 * node then replaces each enclosing wrapper's node, so the match surfaces at the top.
 */
package com.quaviza.chart3;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 通用XML元素处理器
 */
public class NamedElementHandler extends ElementHandler {
    private boolean matched;
    private String localName;
    private ElementHandler entryHandler;

    /*
    构建XML元素解析器
    @param nodeFactory 产生变现对象的工厂
     */
    public NamedElementHandler(StyleResolver nodeFactory) {
        this(nodeFactory, (String)null, (ElementHandler)null);
    }

    /**
     * A null tagName selects recording mode; otherwise entryHandler must not be null, since it
     * becomes the child on a match.
     */
    public NamedElementHandler(StyleResolver nodeFactory, String tagName, ElementHandler entryHandler) {
        super(nodeFactory);
        this.matched = false;
        this.localName = tagName;
        this.entryHandler = entryHandler;
    }

    @Override
    public final void onChildStart(String namespaceURI, String localName, String qName, Attributes attributes) {
        if (this.localName != null) {
            // Once matched, later children get no handler, so further elements at this level and
            // below are ignored.
            if (!this.matched) {
                if (localName.equalsIgnoreCase(this.localName)) {
                    this.matched = true;
                    this.child = this.entryHandler;
                    this.child.beginElement(namespaceURI, localName, qName, attributes);
                } else {
                    // Each non-matching element is wrapped in a new searcher with the same tag and
                    // entry handler, so the search continues at any depth.
                    this.child = new NamedElementHandler(this.nodeFactory, this.localName, this.entryHandler);
                    this.child.beginElement(namespaceURI, localName, qName, attributes);
                }
            }
        } else {
            this.child = new NamedElementHandler(this.nodeFactory, this.localName, this.entryHandler);
            this.child.beginElement(namespaceURI, localName, qName, attributes);
        }
    }

    @Override
    public final void onStart(String localName, Attributes atts) {
        this.node = new StyleMap();
        this.node.name = localName;
        this.applyAttributes(atts);
    }

    @Override
    public void onChildEnd(String namespaceURI, String localName, String qName) {
        StyleMap child = this.child.getNode();
        if (this.localName != null) {
            // A wrapper whose subtree held the match has already adopted that node, whose name is
            // the tag, so the same check lifts it one more level.
            if (child.name != null && child.name.equalsIgnoreCase(this.localName)) {
                this.matched = true;
                this.node = child;
            }
        } else if (child != null) {
            this.node.putChild(localName, child);
        }
    }

    @Override
    public final void onText(char[] chars, int off, int len) {
        String val = new String(chars, off, len);
        // Pieces of text are appended in arrival order.
        if (this.node.value != null) {
            this.node.value = this.node.value.concat(val);
        } else {
            this.node.value = val;
        }
    }
}
