package com.quaviza.diagram;

/**
 * The snake algorithm: children in rows that wrap, starting from the corner grDir names.
 */
final class SnakeLayout extends AlgorithmNode {

	SnakeLayout(final LayoutAlgorithm a1, final LayoutAlgorithm a2) {
		super(a1, a2);
	}

	/**
	 * The grDir parameter: tL (the default), tR, bL or bR.
	 */
	@Override
	public final String getText() {
		if (this.attrMap != null && this.attrMap.get("grDir") != null) {
			return (String) this.attrMap.get("grDir");
		}
		return "tL";
	}
}
