/*
 * Handler that only creates an empty Equation node when its element starts and defines no child
 * handling of its own.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Equation;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MathFontParser extends ElementHandler {
	public MathFontParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        node = new Equation();
    }

}
