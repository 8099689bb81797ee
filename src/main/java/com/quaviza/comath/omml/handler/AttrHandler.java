/*
 * Gives each element it handles a new ValueModel as its node at the start tag; nothing else is
 * overridden, so children and character data are left to ElementHandler's callbacks.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.ValueModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 属性的解析处理器
 */
public final class AttrHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new ValueModel();
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public AttrHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
