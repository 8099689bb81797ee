/*
 * Makes a ComplementTransform the node in onStart and leaves child parsing to
 * DelegatingElementHandler, which stores child nodes by local name.
 */
package com.quaviza.handler.fill;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.ComplementTransform;

import org.xml.sax.Attributes;

public final class HslColorHandler extends DelegatingElementHandler {

	public HslColorHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new ComplementTransform();
	}

}
