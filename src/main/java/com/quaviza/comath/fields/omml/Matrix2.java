/*
 * Builds a model Table in two steps: it sets the column alignment from mPr, then appends each
 * child that converts to a non-null Group2 as a row, in order. The alignment is read through the
 * mcs, mc, mcPr and mcJc chain and stays "center" wherever a link is missing. When mPr itself is
 * absent, setAlignment is never called and the Table keeps its own default.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Group2;
import com.quaviza.comath.model.Table;

public final class Matrix2 extends OmmlNode {

    @Override
    public final Element2 convert() {
        Table table = new Table();
        // 列对齐方式，默认居中
        MatrixProperties mPr = (MatrixProperties) getChild("mPr");
        if (mPr != null) {
            MatrixColumns mcs = (MatrixColumns) mPr.getChild("mcs");
            String alignment = "center";
            if (mcs != null) {
                // Only the one mc returned by getChild is consulted, so a single alignment is set
                // for the whole table.
                MatrixColumn mc = (MatrixColumn) mcs.getChild("mc");
                if (mc != null) {
                    MatrixColumnProperties mcPr = (MatrixColumnProperties) mc.getChild("mcPr");
                    if (mcPr != null) {
                        MatrixJustification mcJc = (MatrixJustification) mcPr.getChild("mcJc");
                        if (mcJc != null) {
                            alignment = mcJc.getAttribute("val");
                        }
                    }
                }
            }
            table.setAlignment(alignment);
        }
        // 矩阵行
        if (children == null) {
            return table;
        }

        Group2 item;
        OmmlNode node;
        // mPr is also in children, but its inherited convert returns null, so it adds no row.
        for (int i = 0; i < children.size(); i++) {
            node = (OmmlNode) children.get(i);
            if (node != null) {
                // Each row child must convert to a Group2, as Row.convert does, or the cast throws
                // ClassCastException.
                item = (Group2) node.convert();
                if (item != null) {
                    if (item != null) {
                        table.rows.add(item);
                    }
                }
            }
        }
        return table;
    }
}
