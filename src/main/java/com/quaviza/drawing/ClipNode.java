/*
 * StyleMap subtype that adds no fields or methods of its own.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class ClipNode
        extends StyleMap
{


	/**
	 * Constructor.
	 */

	public ClipNode() {
		super();
	}
	
}
