/*
 * Creates a SpacingModel as the node at each start tag; with only onStart overridden, nested
 * elements and text are left to ElementHandler's inherited callbacks.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.SpacingModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 间距的解析处理器
 */
public final class SpacingHandler2 extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new SpacingModel();
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public SpacingHandler2(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
