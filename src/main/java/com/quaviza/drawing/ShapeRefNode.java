/*
 * StyleMap subtype that adds no fields or methods beyond its constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class ShapeRefNode
        extends StyleMap
{

	/**
	 * Constructor.
	 */

	public ShapeRefNode() {
		super();
	}

}
