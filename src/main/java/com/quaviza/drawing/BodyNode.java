/*
 * StyleMap subtype that adds no state or behaviour beyond its constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class BodyNode
        extends StyleMap
{


	/**
	 * Constructor.
	 */

	public BodyNode() {
		super();
	}

}
