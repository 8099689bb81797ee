package com.quaviza.diagram;

/**
 * The hierarchy algorithms: hierChild lines up the child branches along linDir; hierRoot places
 * the root beside its branches on the side its hierAlign names.
 */
final class HierarchyLayout extends AlgorithmNode {

	HierarchyLayout(final LayoutAlgorithm a1, final LayoutAlgorithm a2) {
		super(a1, a2);
	}

	/**
	 * The direction to lay the children out in. For hierRoot, the first letter of hierAlign (t,
	 * b, l or r, default tCtrCh) gives fromT, fromB, fromL or fromR; for hierChild it is linDir,
	 * fromL by default.
	 */
	@Override
	public final String getText() {
		if ("hierRoot".equals(this.tagName)) {
			String align = "tCtrCh";
			if (this.attrMap != null && this.attrMap.get("hierAlign") != null) {
				align = (String) this.attrMap.get("hierAlign");
			}
			if (align.startsWith("b")) {
				return "fromB";
			} else if (align.startsWith("l")) {
				return "fromL";
			} else if (align.startsWith("r")) {
				return "fromR";
			}
			return "fromT";
		}
		if (this.attrMap != null && this.attrMap.get("linDir") != null) {
			return (String) this.attrMap.get("linDir");
		}
		return "fromL";
	}
}
