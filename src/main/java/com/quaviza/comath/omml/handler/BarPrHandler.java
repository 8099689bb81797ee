/*
 * Builds a BarPrModel from a bar properties element. onStart creates the model, and onChildStart
 * begins a PositionHandler for pos or a RunPropertiesHandler for ctrlPr and holds it in child.
 * onChildEnd files the node that handler produced under pos or ctrlPr on the model.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.BarPrModel;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 上划线和下划线属性的解析处理器
 */
public final class BarPrHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new BarPrModel();
    }

    @Override
    public final void onChildStart(String namespaceURI,
                                   String localName,
                                   String qName,
                                   Attributes attributes) {
        // Matching ignores case, and a child name other than pos or ctrlPr starts no handler and
        // leaves child as it was.
        if (localName.equalsIgnoreCase("pos")) {// 位置
            child = new PositionHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("ctrlPr")) {// 控制属性
            child = new RunPropertiesHandler(nodeFactory);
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
        // The storage key is chosen from the child node's name, not from localName, so a null node
        // or one with another name is not stored.
        StyleMap childItem = child.getNode();
        if (childItem != null) {
            if (childItem.name.equalsIgnoreCase("pos")) {// 位置
                node.putChild("pos", childItem);
            } else if (childItem.name.equalsIgnoreCase("ctrlPr")) {// 控制属性
                node.putChild("ctrlPr", childItem);
            }
        }
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public BarPrHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
