/*
 * Plain holder of a table cell's properties: per-side and two diagonal border renderers, cell
 * margins, spacing, text direction, and a vertical alignment starting as "top", with borders
 * visible by default.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.drawing3.Renderer;

public final class CellProperties {
    public ColorFillDecoration cellBorders = null;
    public Renderer topBorder = null;
    public Renderer leftBorder = null;
    public Renderer bottomBorder = null;
    public Renderer rightBorder = null;
    public Renderer diagonalBorder = null;
    public Renderer diagonalBorder2 = null;
    public BorderSet borders = null;
    private int mergeState = 0;
    private boolean merged = false;
    public boolean visibleBorders = true;
    public float spacing = 0.0F;
    public String textDirection = null;
    public String verticalAlignment = "top";
}
