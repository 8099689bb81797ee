/*
 * Makes a LuminanceTransform the node on start. Child elements are stored by local name through
 * the inherited DelegatingElementHandler callbacks.
 */
package com.quaviza.handler.fill;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.LuminanceTransform;

import org.xml.sax.Attributes;

public final class SysColorHandler extends DelegatingElementHandler {

	public SysColorHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new LuminanceTransform();
	}

}
