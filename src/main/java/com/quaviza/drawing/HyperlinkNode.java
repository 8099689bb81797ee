/*
 * StyleMap subtype that adds nothing beyond a no-argument constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class HyperlinkNode
    extends StyleMap
{


	/**
	 * Constructor.
	 */

	public HyperlinkNode() {
		super();
	}

}
