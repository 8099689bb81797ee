/*
 * Builds a BarElement from a bar element and its two recognised children. onStart creates the
 * node, and onChildStart picks a BarPrHandler for barPr or an ArgumentHandler for e, keeps it in
 * child and begins it. onChildEnd then takes that handler's finished node and stores it on the
 * BarElement under the matching key.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.BarElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 上划线和下划线的解析处理器
 */
public final class BarHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new BarElement();
    }

    @Override
    public final void onChildStart(String namespaceURI,
                                   String localName,
                                   String qName,
                                   Attributes attributes) {
        // Tag names match ignoring case, so BarPr is treated like barPr; any other child name
        // starts no handler and leaves child unchanged.
        if (localName.equalsIgnoreCase("barPr")) {// 属性列表
            child = new BarPrHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("e")) {// 参数列表
            child = new ArgumentHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        }
    }

    @Override
    public final void onChildEnd(String namespaceURI,
                                 String localName,
                                 String qName) {
        // Reads the node of the handler that onChildStart last placed in child, and stores nothing
        // when that node is null.
        StyleMap childItem = child.getNode();
        if (childItem != null) {
            if (childItem.name.equalsIgnoreCase("barPr")) {// 属性列表
                // The key comes from the child node's own name, not from localName, so a node
                // named anything other than barPr or e is not stored.
                node.putChild("barPr", childItem);
            } else if (childItem.name.equalsIgnoreCase("e")) {// 参数列表
                node.putChild("e", childItem);
            }
        }
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public BarHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
