/*
 * Holds one picture's position, size, scale, bounds, grid column and row, and crop flag as public
 * mutable fields; enabled starts true.
 */
package com.quaviza.synedor.layout2;

import android.graphics.RectF;

public class PictureLayout {
    public float height;
    public RectF bounds;
    public int columnIndex;
    public int rowIndex;
    public float scale;
    public float width;
    public float x;
    public float y;
    public boolean cropped;
    public boolean enabled = true;

    public PictureLayout() {
    }
}
