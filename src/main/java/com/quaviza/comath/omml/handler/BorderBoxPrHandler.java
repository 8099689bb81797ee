/*
 * Builds a BorderBoxPrModel from a border box properties element. onStart creates the model, and
 * onChildStart begins a handler for each of nine recognised child names and keeps it in child.
 * onChildEnd stores that handler's node on the model under a key equal to the node's name. Names
 * match ignoring case in both methods, and an element with none of the nine names starts no
 * handler.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.BorderBoxPrModel;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 公式边框属性的解析处理器
 */
public final class BorderBoxPrHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new BorderBoxPrModel();
    }

    @Override
    public final void onChildStart(String namespaceURI,
                                   String localName,
                                   String qName,
                                   Attributes attributes) {
        // Each hide flag gets its own handler class: hideTop a RunPrParser, hideBot a
        // CharPrParser, hideLeft a LimitPrParser and hideRight a MathFontParser.
        if (localName.equalsIgnoreCase("hideTop")) {// 不显示上边框
            child = new RunPrParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("hideBot")) {// 不显示下边框
            child = new CharPrParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("hideLeft")) {// 不显示左边框
            child = new LimitPrParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("hideRight")) {// 不显示右边框
            child = new MathFontParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("strikeBLTR")) {// 从左下到右上的删除线
            // The four strike flags strikeBLTR, strikeH, strikeTLBR and strikeV are begun with
            // GroupCharPropsHandler, LimitPropsHandler, NaryPropsHandler and MatrixPropsHandler,
            // in that order.
            child = new GroupCharPropsHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("strikeH")) {// 水平删除线
            child = new LimitPropsHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("strikeTLBR")) {// 从左上到右下的删除线
            child = new NaryPropsHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("strikeV")) {// 垂直删除线
            child = new MatrixPropsHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("ctrlPr")) {// 控制属性
            // ctrlPr uses the same RunPropertiesHandler class that BarPrHandler uses for its
            // ctrlPr child.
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
        // Reads the node built by the handler most recently stored in child; a null node stores
        // nothing.
        StyleMap childItem = child.getNode();
        if (childItem != null) {
            // The key is taken from the node's name rather than from localName, so the model
            // receives a node only when its name is one of the nine, whatever handler built it;
            // for example, a node named strikeV is stored under strikeV.
            if (childItem.name.equalsIgnoreCase("hideTop")) {// 不显示上边框
                node.putChild("hideTop", childItem);
            } else if (childItem.name.equalsIgnoreCase("hideBot")) {// 不显示下边框
                node.putChild("hideBot", childItem);
            } else if (childItem.name.equalsIgnoreCase("hideLeft")) {// 不显示左边框
                node.putChild("hideLeft", childItem);
            } else if (childItem.name.equalsIgnoreCase("hideRight")) {// 不显示右边框
                node.putChild("hideRight", childItem);
            } else if (childItem.name.equalsIgnoreCase("strikeBLTR")) {// 从左下到右上的删除线
                node.putChild("strikeBLTR", childItem);
            } else if (childItem.name.equalsIgnoreCase("strikeH")) {// 水平删除线
                node.putChild("strikeH", childItem);
            } else if (childItem.name.equalsIgnoreCase("strikeTLBR")) {// 从左上到右下的删除线
                node.putChild("strikeTLBR", childItem);
            } else if (childItem.name.equalsIgnoreCase("strikeV")) {// 垂直删除线
                node.putChild("strikeV", childItem);
            } else if (childItem.name.equalsIgnoreCase("ctrlPr")) {// 控制属性
                // A node whose name matches none of the nine keys falls through every branch and
                // is dropped.
                node.putChild("ctrlPr", childItem);
            }
        }
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public BorderBoxPrHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
