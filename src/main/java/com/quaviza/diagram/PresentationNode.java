package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

import java.util.List;

/**
 * A point of a diagram data model (dgm:pt), with its prSet, spPr and t children keyed by name.
 */
public final class PresentationNode extends StyleMap {

	/**
	 * The data points this point presents, as ChildRef, in connection order. It stays null until
	 * the data model's presOf connections are linked, and for points that present nothing.
	 */
	List childRefs = null;

	public final PresentationProps getPresProps() {
		return (PresentationProps)getChild("prSet");
	}
}
