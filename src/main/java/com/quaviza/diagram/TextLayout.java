package com.quaviza.diagram;

/**
 * The text algorithm (tx): the node shows its text in its own box, so it places no children.
 */
final class TextLayout extends AlgorithmNode {

	TextLayout(final LayoutAlgorithm a1, final LayoutAlgorithm a2) {
		super(a1, a2);
	}
}
