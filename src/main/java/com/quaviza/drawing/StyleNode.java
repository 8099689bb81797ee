package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * Style node holding the {@code fontRef}, {@code fillRef} and {@code lnRef} references.
 */
public final class StyleNode
        extends StyleMap
{


	/**
	 * Constructor.
	 */

	public StyleNode() {
		super();
	}

}
