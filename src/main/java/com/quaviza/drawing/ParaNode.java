/*
 * StyleMap subtype; ShapeNode reads its txBody child as a fallback text body.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class ParaNode
    extends StyleMap
{


	/**
	 * Constructor.
	 */

	public ParaNode() {
		super();
	}
	
}
