/*
 * StyleMap subtype whose constructor tags it with TYPE_FRAME; it has no other behaviour.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;

public final class FrameNode
        extends StyleMap
{

	/**
	 * Constructor.
	 */

	public FrameNode() {
		super();
		type = PackageUtil.TYPE_FRAME;
	}

}
