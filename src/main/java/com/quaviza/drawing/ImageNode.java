/*
 * StyleMap subtype that adds no members beyond the default constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class ImageNode
        extends StyleMap
{


	/**
	 * Constructor.
	 */

	public ImageNode() {
		super();
	}

}
