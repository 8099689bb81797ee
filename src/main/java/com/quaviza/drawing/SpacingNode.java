/*
 * StyleMap subtype that adds nothing beyond the no-argument constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class SpacingNode
        extends StyleMap
{


	/**
	 * Constructor.
	 */

	public SpacingNode() {
		super();
	}

}
