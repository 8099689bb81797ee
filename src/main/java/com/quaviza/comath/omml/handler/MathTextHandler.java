package com.quaviza.comath.omml.handler;

import com.quaviza.comath.fields.omml.StringValueModel;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;

import org.xml.sax.Attributes;

/**
 * Creates a StringValueModel at each start; every other event keeps the ElementHandler behaviour.
 */
public final class MathTextHandler extends ElementHandler {

    public MathTextHandler(StyleResolver styleResolver){
        super(styleResolver);
    }

    @Override
    public final void onStart(String qName, Attributes attributes) {
        node = new StringValueModel();
    }
}
