/*
 * StyleMap subtype that adds no state or behaviour of its own.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class TableCellNode
     extends StyleMap
{


	/**
	 * Constructor.
	 */

	public TableCellNode() {
		super();
	}

}
