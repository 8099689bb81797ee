/*
 * Creates a FractionPrModel as the node when its element starts; since only onStart is overridden,
 * the element's children and text are processed by ElementHandler's inherited callbacks.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.FractionPrModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 分式属性的解析处理器
 */
public final class FractionPrHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new FractionPrModel();
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public FractionPrHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
