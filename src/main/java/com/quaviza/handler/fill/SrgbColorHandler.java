/*
 * Makes an AlphaTransform the node on start. Child elements are stored by local name through the
 * inherited DelegatingElementHandler callbacks.
 */
package com.quaviza.handler.fill;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.AlphaTransform;

import org.xml.sax.Attributes;

public final class SrgbColorHandler extends DelegatingElementHandler {

	public SrgbColorHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new AlphaTransform();
	}

}
