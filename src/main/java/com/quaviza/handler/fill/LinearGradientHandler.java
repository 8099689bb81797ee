/*
 * Builds a LinearGradient node and ignores all content, since the child-start, child-end and text
 * callbacks are empty overrides.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.fill.LinearGradient;

import org.xml.sax.Attributes;

public final class LinearGradientHandler extends ElementHandler {

	public LinearGradientHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new LinearGradient();
	}

	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
	}

	/**
	 * No child handler is assigned here, and the empty onChildEnd never reads child, so nested
	 * elements are skipped without touching it.
	 */
	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {
	}

	@Override
	public final void onText(char[] ch, int start, int length) {
		
	}



}
