/*
 * Pairs a stroke pen with a fill brush as a render marker; both are set once in the constructor
 * and the pen is read back through getStrokeStyle.
 */
package com.quaviza.graphics.canvas;

import com.quaviza.render2.RenderMarker;
import com.quaviza.brush.BitmapBrush;
import com.quaviza.brush.BmpPen;

/**
 * Implements set of drawing styles for path.
 */
public final class ShapeStyle implements RenderMarker {
    private BmpPen strokeStyle = null;
    private BitmapBrush fillStyle = null;

    public ShapeStyle(BmpPen pen, BitmapBrush brush) {
        strokeStyle = pen;
        fillStyle = brush;
    }

    public final BmpPen getStrokeStyle() {
        return strokeStyle;
    }
}
