/*
 * Creates a FlagModel as the node when its element starts; with no other overrides, child elements
 * and text are left to the ElementHandler base class callbacks.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.FlagModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 标记的解析处理器
 */
public final class FlagHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new FlagModel();
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public FlagHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
