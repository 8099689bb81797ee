/*
 * A composite layout node: its aspect ratio comes from its "ar" parameter, and it always reports
 * itself hidden, so the bounds it forwards are applied as hidden.
 */
package com.quaviza.diagram;

final class CompositeLayout extends AlgorithmNode {
    private LayoutAlgorithm owner;

    CompositeLayout(final LayoutAlgorithm a1, final LayoutAlgorithm a2) {
        super(a1, a2);
        this.owner = a1;
    }

    /**
     * A missing or unparseable "ar" gives 0.0, which the composite layout treats as no ratio.
     */
    public final double getAspectRatio() {
        if (this.attrMap != null) {
            try {
                String ar = (String) this.attrMap.get("ar");
                return Double.parseDouble(ar);
            } catch(Exception e){
                //ignore all exceptions here. default 0
            }
        }
        return 0.0;
    }

    @Override
    public final boolean isHidden() {
        return true;
    }
}
