/*
 * Converts each non-null child and casts the result to Line. It appends every non-null Line to the
 * Matrix2's items, so no children gives an empty Matrix2.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Matrix2;

public final class MatrixElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        Matrix2 matrix2 = new Matrix2();

        if (children == null) {
            return matrix2;
        }

        for (int i = 0; i < children.size(); i++) {
            OmmlNode node = (OmmlNode) children.get(i);
            if (node != null) {
                // Each child is expected to convert to a Line or to null, because the result is
                // cast before the check.
                Line line = (Line) node.convert();
                if (line != null && line != null) {
                    matrix2.items.add(line);
                }
            }
        }

        return matrix2;
    }
}
