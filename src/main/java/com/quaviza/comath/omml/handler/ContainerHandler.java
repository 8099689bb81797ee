/*
 * Supplies a new ParamContainer as the node at each start tag and overrides nothing more, so
 * nested elements and text are handled by ElementHandler's inherited callbacks.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.ParamContainer;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 参数容器的解析处理器
 */
public final class ContainerHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        node = new ParamContainer();
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public ContainerHandler(StyleResolver styleResolver) {
        super(styleResolver);
    }
}
