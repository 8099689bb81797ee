/*
 * StyleMap subtype that adds no state or methods of its own.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class OutlineNode
        extends StyleMap
{


	/**
	 * Constructor.
	 */

	public OutlineNode() {
		super();
	}
	
}
