/*
 * Makes a TintTransform the node on start. Child elements are stored by local name through the
 * inherited DelegatingElementHandler callbacks.
 */
package com.quaviza.handler.fill;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.TintTransform;

import org.xml.sax.Attributes;

public final class SchemeColorHandler extends DelegatingElementHandler {

	public SchemeColorHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new TintTransform();
	}

}
