package com.quaviza.drawingml.geometry;

/**
 * A box of a shape geometry in EMU, given by its edges.
 */
public final class RectBox {
    public double left;
    public double top;
    public double right;
    public double bottom;

    public final double width() {
        return right - left;
    }

    public final double height() {
        return bottom - top;
    }
}
