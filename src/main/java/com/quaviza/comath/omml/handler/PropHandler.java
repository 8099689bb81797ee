/*
 * Creates a PropModel as the node at each start tag; only onStart is overridden, so child elements
 * and text go to ElementHandler's callbacks.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.PropModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 属性的解析处理器
 */
public final class PropHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new PropModel();
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public PropHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
