/*
 * StyleMap subtype that adds no fields or methods beyond the constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class ListNode
    extends StyleMap
{


	/**
	 * Constructor.
	 */

	public ListNode() {
		super();
	}
	
}
