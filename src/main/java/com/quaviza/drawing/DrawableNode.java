/*
 * StyleMap tagged TYPE_DRAWABLE at construction. It adds a hidden flag that starts false and is
 * kept outside the attribute map.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;

public final class DrawableNode extends StyleMap
{
	private boolean hidden;

	/**
	 * Constructor.
	 */

	public DrawableNode() {
		super();
		type = PackageUtil.TYPE_DRAWABLE;
	}

	/**
	 *
	 * @param hidden
	 */
	public final void setHidden(boolean hidden) {
		// The flag does not touch the attributes.
		this.hidden = hidden;
	}

	public final boolean isHidden() {
		return hidden;
	}
}
