/*
 * Base class for the chart XML handlers, which form a chain. Each handler owns one element, builds
 * its node in onStart, and either stores a child's data itself or delegates the child's whole
 * subtree to a child handler. startElement and endElement keep a depth count, so a handler knows
 * its own closing tag when the count returns to zero; the parent then calls onChildEnd to collect
 * the child's node. An offset set on a parent is pushed to each child it creates.
 */
package com.quaviza.chart3;

import com.quaviza.cache.ShapeCache;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.xml2.AttributesMap;

import org.xml.sax.Attributes;

/**
 * XML元素处理基类
 */
public class ElementHandler {
    // 缓存
    private ShapeCache stringPool;

    // 子元素处理器
    protected ElementHandler child;
    // 节点变现对象
    protected StyleMap node;
    // 产生变现对象的工厂
    protected StyleResolver nodeFactory;
    // 传递给子节点的偏移量，小于0时不使用
    protected int offset;
    // 当前元素内的嵌套深度
    private int childDepth;

    /*
    构建XML元素处理器
    @param nodeFactory 产生变现对象的工厂
     */
    public ElementHandler(StyleResolver nodeFactory) {
        this.node = null;
        this.child = null;
        this.nodeFactory = null;
        // -1 means no offset was handed down, and beginElement then takes the index from an
        // AttributesMap if one is given.
        this.offset = -1;
        this.nodeFactory = nodeFactory;
        this.stringPool = nodeFactory.getPart();
    }

    public final StyleMap getNode() {
        return this.node;
    }

    /**
     * 处理XML叶子节点
     * @param localName 标签名称
     * @param atts 属性集合
     */
    public final void addLeafElement(String localName, Attributes atts) {
        // A leaf is added only when this handler already has a node.
        if (this.node != null) {
            StyleMap leaf = new StyleMap();
            leaf.name = localName;
            this.applyAttributes(leaf, atts);
            this.node.putChild(localName, leaf);
        }
    }

    /**
     * XML元素起始标签获取完成
     * @param namespaceURI 命名空间
     * @param localName 标签名称（不带命名空间）
     * @param qName 标签名
     * @param atts 属性集合
     */
    public final void startElement(String namespaceURI, String localName, String qName,
                                   Attributes atts) {
        ShapeCache cache = this.stringPool;
        // When a child is active, the event belongs to its subtree and is passed down unchanged.
        if (this.child != null) {
            this.child.startElement(namespaceURI, localName, qName, atts);
        } else {
            this.onChildStart(namespaceURI, localName, qName, atts);
            // This runs after onChildStart has already called the child's beginElement, so a
            // parent offset of 0 or more overwrites the offset the child's node took from its
            // attributes.
            if (this.child != null && this.offset >= 0) {
                this.child.offset = this.offset;
                if (this.child.node != null) {
                    this.child.node.setOffset(this.offset);
                }
            }
        }
        // Counted for every nested start, delegated or not, so that endElement can balance it.
        ++this.childDepth;
    }

    /*
    开始处理当前元素
    @param namespaceURI
    @param localName
    @param qName
    @param atts
     */
    public final void beginElement(String namespaceURI, String localName, String qName,
                                   Attributes atts) {
        // Depth starts at 1 for this element's own start tag; nested starts raise it and ends
        // lower it.
        this.childDepth = 1;
        this.child = null;
        this.node = null;
        this.onStart(localName, atts);
        // 将属性值保存到节点对象
        if (this.node != null) {
            if (this.offset >= 0) {
                this.node.setOffset(this.offset);
            } else if (atts instanceof AttributesMap) {
                int index = ((AttributesMap)atts).getCurrentIndex();
                this.node.setOffset(index);
            }
            this.node.namespacePrefix = qName;
            // name is set from localName after onStart, so any name a subclass gave the node is
            // replaced.
            this.node.name = localName;
            this.node.localName = namespaceURI;
            this.node.namespaceUri = atts.getType(qName);
            this.applyAttributes(atts);
        }
    }

    /**
     * XML元素处理结束时
     * @param namespaceURI
     * @param localName
     * @param qName
     */
    public boolean endElement(String namespaceURI, String localName, String qName) {
        // Example: after beginElement depth is 1; a nested start makes it 2; the nested end brings
        // it back to 1 and returns false; this element's own end reaches 0 and returns true.
        --this.childDepth;
        // The child is asked first. Only when it reports its own element finished is onChildEnd
        // called and the child dropped, so the next sibling starts with no active child.
        if (this.child != null && this.child.endElement(namespaceURI, localName, qName)) {
            this.onChildEnd(namespaceURI, localName, qName);
            this.child = null;
        }
        return(this.childDepth == 0);
    }

    /**
     * 将文本内容交给最内层的处理器
     * @param chars
     * @param off
     * @param len
     */
    public final void characters(char[] chars, int off, int len) {
        ElementHandler node;
        // Walks to the deepest active handler, so text goes to the innermost open element that has
        // a handler.
        for(node = this; node.child != null; node = node.child) {
        }
        node.onText(chars, off, len);
    }

    protected final void applyAttributes(Attributes atts) {
        applyAttributes(this.node, atts);
    }

    // 复制属性集合
    public static void applyAttributes(StyleMap target, Attributes atts) {
        if (target != null && atts != null) {
            target.namespaceUri = atts.getType("");
            int len = atts.getLength();
            for(int i = 0; i < len; ++i) {
                String localName = atts.getLocalName(i);
                String qName = atts.getQName(i);
                String value = atts.getValue(i);
                // Each attribute is stored twice: under its local name as an attribute and under
                // its qualified name as a property.
                target.putAttribute(localName, value);
                target.putProperty(qName, value);
            }
        }
    }

    public void onStart(String localName, Attributes attributes) {
    }

    public void onText(char[] chars, int start, int end) {
    }

    public void onChildStart(String namespaceURI, String localName, String qName,
                             Attributes attributes) {
    }

    public void onChildEnd(String namespaceURI, String localName, String qName) {
    }
}
