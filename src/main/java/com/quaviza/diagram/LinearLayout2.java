package com.quaviza.diagram;

final class LinearLayout2 extends AlgorithmNode {

	LinearLayout2(final LayoutAlgorithm a1, final LayoutAlgorithm a2) {
		super(a1, a2);
	}

	/**
	 * The linDir parameter: fromL (the default), fromR, fromT or fromB.
	 */
	@Override
	public final String getText() {
		if (this.attrMap != null && this.attrMap.get("linDir") != null) {
			return (String) this.attrMap.get("linDir");
		}
		return "fromL";
	}
}
