package com.quaviza.drawing2;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.handler.paragraph.ListStyleHandler;

/**
 * Adds nothing to ListStyleHandler and only gives this element its own type.
 */
public final class ShapeHolderParser extends ListStyleHandler {

	public ShapeHolderParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

}
