/*
 * StyleMap subtype that adds no behaviour beyond the default constructor.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class ConnectorNode
        extends StyleMap
{


	/**
	 * Constructor.
	 */

	public ConnectorNode() {
		super();
	}

}
