/*
 * StyleMap subtype that exposes its grpSpPr child as GroupShapeProps, or null when that child is
 * absent.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class GroupNode
        extends StyleMap
{

	/**
	 * Constructor.
	 */

	public GroupNode() {
		super();
	}

	public final GroupShapeProps getProperties() {
		StyleMap props = getChild("grpSpPr");
		// The cast throws ClassCastException if grpSpPr was built as another class.
		return props != null ? (GroupShapeProps) props : null;
	}

}
