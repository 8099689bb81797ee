/*
 * Creates an SrcRectNode as its node when the element starts and overrides nothing else, so
 * children and text go to the ElementHandler defaults.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.fill.SrcRectNode;

import org.xml.sax.Attributes;

public final class TileRectHandler extends ElementHandler {

	public TileRectHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new SrcRectNode();
	}



}
