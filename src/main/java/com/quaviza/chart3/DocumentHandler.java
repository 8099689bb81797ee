/*
 * Adapts ParseListener callbacks to the ElementHandler tree. Document start and end map to
 * overridable hooks, and element callbacks become start and end calls. While a root handler sits
 * in child, every event and text chunk goes to it. Subclasses pick the root handler in
 * onElementStart and collect its result in onElementClosed; child is then cleared, so the next
 * root element starts fresh.
 */
package com.quaviza.chart3;

import android.text.TextUtils;

import com.quaviza.cache.ShapeCache;
import com.quaviza.common.ErrorUtil;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.xml2.AttributesMap;
import com.quaviza.xml.parser.ParseListener;

import java.util.Map;

import org.xml.sax.Attributes;

/**
 * 文档处理
 */
public class DocumentHandler implements ParseListener {
    private ShapeCache stringPool;
    private ElementHandler rootChild;
    protected ElementHandler child;
    protected StyleMap node;
    protected StyleResolver nodeFactory;

    /**
     * nodeFactory must not be null, since getPart is called on it at once.
     */
    public DocumentHandler(StyleResolver nodeFactory) {
        this.node = null;
        this.child = null;
        this.rootChild = null;
        this.nodeFactory = null;
        this.stringPool = null;
        this.nodeFactory = nodeFactory;
        this.stringPool = nodeFactory.getPart();
    }

    public final StyleMap getNode() {
        return this.node;
    }

    // 文档处理开始时
    public void startDocument() {
        this.onDocumentStart2();
    }

    // 元素开始解析
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws ErrorUtil {
        // No depth is tracked here; the active child counts its own nesting and signals completion
        // from endElement.
        if (this.child != null) {
            this.child.startElement((String)null, localName, qName, atts);
        } else {
            this.onElementStart((String)null, localName, qName, atts);
        }
    }

    public void endDocument() {
        this.onDocumentEnd();
    }

    // 元素处理结束
    public void endElement(String namespaceURI, String localName, String qName) {
        // onElementClosed runs only when the root handler reports its depth back at zero; nested
        // end tags just lower the child's count.
        if (this.child != null && this.child.endElement((String)null, localName, qName)) {
            this.onElementClosed(localName);
            this.child = null;
        }
    }

    @Override
    public final void onElementEnd(String localName, Map attMap, String qName, int xmlOffset) {
        try {
            AttributesMap atts = new AttributesMap(attMap, qName);
            atts.setCurrentIndex(xmlOffset);
            // qName acts as a prefix here: c with catAx becomes c:catAx, while a null or empty
            // prefix leaves catAx alone.
            this.startElement((String)null, localName,
                    TextUtils.isEmpty(qName) ? localName : (qName + ':' + localName), atts);
        } catch (ErrorUtil e) {
            // A failure is printed and parsing continues with the next event.
            e.printStackTrace();
        }
    }

    @Override
    public final void onAttribute(String localName, String qName) {
        // This callback is forwarded as an element end, with the tag rebuilt the same way as in
        // onElementEnd.
        this.endElement((String)null, localName,
                TextUtils.isEmpty(qName) ? localName : (qName + ':' + localName));
    }

    @Override
    public final void onDocumentStart() {
        this.startDocument();
    }

    @Override
    public final void close() {
        this.endDocument();
    }

    // 读取到元素标签内容
    @Override
    public final void onText(String val) {
        // Text that arrives while no root handler is active is dropped.
        char[] chars = val.toCharArray();
        int end = val.length();
        if (this.child != null) {
            this.child.characters(chars, 0, end);
        }
    }

    public void onDocumentStart2() {
    }

    public void onElementStart(String namespaceURI, String localName, String qName, Attributes atts) {
    }

    public void onElementClosed(String localName) {
    }

    public void onDocumentEnd() {
    }
}
