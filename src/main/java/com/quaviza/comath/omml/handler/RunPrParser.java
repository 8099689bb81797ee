/*
 * Handler that only creates an empty EquationProperties node when its element starts, with no
 * handling of child elements.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.EquationProperties;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class RunPrParser extends ElementHandler {
	public RunPrParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        node = new EquationProperties();
    }

}
