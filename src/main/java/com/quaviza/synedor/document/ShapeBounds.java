/*
 * Holds shape bounds; -1 marks an unset edge, and the constructor sets only left and right.
 */
package com.quaviza.synedor.document;

import android.graphics.RectF;

public final class ShapeBounds {
    public RectF bounds;
    public int left = -1;
    public int top = -1;
    public int right = -1;

    public ShapeBounds(int left, int right) {
        this.left = left;
        this.right = right;
    }
}
