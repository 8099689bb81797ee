/*
 * One rectangle of a tiled page. rect holds its pixel bounds inside a page of pageWidth by
 * pageHeight, and bitmap is the image PageRenderer2 draws into rect and later recycles.
 */
package com.quaviza.synedor;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class Tile
{

    public Bitmap bitmap;
    public int pageWidth;
    public int pageHeight;
    private int column;
    private int row;
    public Rect rect;

    public Tile(int pageWidth, int pageHeight, int column, int row, Rect rect)
    {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.column = column;
        this.row = row;
        this.rect = rect;
    }
}
