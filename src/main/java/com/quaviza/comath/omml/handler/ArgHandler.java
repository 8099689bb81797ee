/*
 * Gives each element it handles a fresh ArgModel as its node when the element starts; only onStart
 * is overridden, so child elements and text go to ElementHandler's own versions of those
 * callbacks.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.ArgModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 参数值的解析处理器
 */
public final class ArgHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new ArgModel();
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public ArgHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
