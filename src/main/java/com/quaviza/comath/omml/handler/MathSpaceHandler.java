package com.quaviza.comath.omml.handler;

import com.quaviza.comath.fields.omml.EndChrModel;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;

import org.xml.sax.Attributes;

/**
 * Creates an EndChrModel at each start; all other events keep the ElementHandler behaviour.
 */
public final class MathSpaceHandler extends ElementHandler {

    public MathSpaceHandler(StyleResolver styleResolver){
        super(styleResolver);
    }

    @Override
    public final void onStart(String qName, Attributes attributes) {
        node = new EndChrModel();
    }
}
