/*
 * Builds a BorderBoxElement from a border box element. onStart creates the node, and onChildStart
 * begins a BorderBoxPrHandler for borderBoxPr or an ArgumentHandler for e and keeps it in child.
 * onChildEnd stores the node that handler produced under the key borderBoxPr or e.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.BorderBoxElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 公式边框的解析处理器
 */
public final class BorderBoxHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new BorderBoxElement();
    }

    @Override
    public final void onChildStart(String namespaceURI,
                                   String localName,
                                   String qName,
                                   Attributes attributes) {
        // Both names are compared ignoring case; an unrecognised child starts no handler, so child
        // keeps its previous handler.
        if (localName.equalsIgnoreCase("borderBoxPr")) {// 属性列表
            child = new BorderBoxPrHandler(nodeFactory);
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
        // A null node from the child is skipped; otherwise the child node's name, not localName,
        // decides the key it is stored under.
        StyleMap childItem = child.getNode();
        if (childItem != null) {
            if (childItem.name.equalsIgnoreCase("borderBoxPr")) {// 属性列表
                node.putChild("borderBoxPr", childItem);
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
    public BorderBoxHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
