/*
 * Collects the character data of a text element into the value of a new TextModel. onStart creates
 * the model, onText appends each chunk the parser delivers, and the empty child callbacks mean
 * nested elements add nothing to the node.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.TextModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 文本的解析处理器
 */
public final class TextHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new TextModel();
    }

    /**
     * Left empty so that nested tags start no child handler.
     */
    @Override
    public final void onChildStart(String namespaceURI,
                                   String localName,
                                   String qName,
                                   Attributes attributes) {
    }

    @Override
    public final void onChildEnd(String namespaceURI,
                                 String localName,
                                 String qName) {
    }

    @Override
    public final void onText(char[] characters,
                             int start,
                             int length) {
        String content = new String(characters, start, length);
        // A SAX parser may split one text run into several calls, so the chunks are joined: x then
        // +1 gives x+1. The null check stops the first chunk from being appended to the string
        // null.
        if (node.value != null) {
            node.value += content;
        } else {
            node.value = content;
        }
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public TextHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
