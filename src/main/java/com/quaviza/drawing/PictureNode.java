/*
 * StyleMap subtype whose constructor tags it with TYPE_PICTURE; it has no other behaviour.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;

public final class PictureNode
    extends StyleMap
{


	/**
	 * Constructor.
	 */

	public PictureNode() {
		super();
		type = PackageUtil.TYPE_PICTURE;
	}

}
