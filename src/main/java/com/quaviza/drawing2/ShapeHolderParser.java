package com.quaviza.drawing2;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.handler.paragraph.ExtensionHandler;

/**
 * Adds nothing to ExtensionHandler and only gives this element its own type.
 */
public final class ShapeHolderParser extends ExtensionHandler {

	public ShapeHolderParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

}
