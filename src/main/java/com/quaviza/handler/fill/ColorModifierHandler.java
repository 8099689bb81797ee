/*
 * Makes a ColorModifier the node in onStart. Children go through the inherited
 * DelegatingElementHandler logic, which stores each child's node by its local name.
 */
package com.quaviza.handler.fill;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.fill.ColorModifier;

import org.xml.sax.Attributes;

public final class ColorModifierHandler extends DelegatingElementHandler {

	public ColorModifierHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new ColorModifier();
	}

}
