/*
 * A PictureBase that gathers the row views of one table, in order and without duplicates, together
 * with two offsets that TableRenderer computes over those rows. Its renderType stays -1.
 */
package com.quaviza.render.shape;

import java.util.ArrayList;
import java.util.List;

public final class LineGroup extends PictureBase {
    private List<ShapeView> rows = new ArrayList<ShapeView>();
    private float leftOffset = 0f;
    /**
     * TableRenderer stores the largest last-cell right edge here, not a vertical position.
     */
    private float topOffset = 0f;

    public List extras = new ArrayList();

    private int count = 0;

    public final void addRow(ShapeView row) {
        if (!this.rows.contains(row)) {
            this.rows.add(row);
        }
    }

    public final boolean isEmpty() {
        return this.rows.isEmpty();
    }

    public final List<ShapeView> buildRenderList() {
        // Returns the live list, not a copy, so changes made by callers show up here.
        return this.rows;
    }

    public final void setLeftOffset(float leftOffset) {
        this.leftOffset = leftOffset;
    }

    public final void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }

    public final float getLeftOffset() {
        return this.leftOffset;
    }

    public final float getTopOffset() {
        return this.topOffset;
    }
}
