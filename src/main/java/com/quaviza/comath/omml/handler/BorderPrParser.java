/*
 * Handler that only creates an empty Superscript node when its element starts; it defines no child
 * handling of its own.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Superscript;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class BorderPrParser extends ElementHandler {
	public BorderPrParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        node = new Superscript();
    }

}
