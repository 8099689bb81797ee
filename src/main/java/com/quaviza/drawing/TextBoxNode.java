/*
 * StyleMap subtype that adds no behaviour beyond its constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class TextBoxNode
        extends StyleMap
{


	/**
	 * Constructor.
	 */

	public TextBoxNode() {
		super();
	}

}
