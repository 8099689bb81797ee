/*
 * Handler that only creates an empty Delimiter node when its element starts and defines no
 * handling for child elements.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Delimiter;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class CharPrParser extends ElementHandler {
	public CharPrParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        node = new Delimiter();
    }

}
