package com.quaviza.drawingml.shape;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.quaviza.render.Canvas2;

/**
 * The head or tail end of a line (a:headEnd, a:tailEnd, v:stroke startarrow/endarrow) by its type:
 * "triangle" (VML "block"), "stealth" ("classic"), "diamond", "oval", "arrow" ("open"); "none"
 * and any other type draw nothing.
 */
public final class ArrowEnd {
    /** Medium size: the end is three line widths long and wide. */
    private static final float SIZE = 3.0f;

    public String type;

    public ArrowEnd(String type) {
        this.type = type;
    }

    public final ArrowEnd copy() {
        return new ArrowEnd(this.type);
    }

    /**
     * Draws the end at point, turned to angle (degrees, the direction the line runs into the end),
     * in the paint's color and sized by its stroke width.
     */
    public final void draw(Canvas2 canvas, Point point, float angle, Paint paint) {
        if (this.type == null || paint == null) {
            return;
        }
        float size = SIZE * Math.max(paint.getStrokeWidth(), 1.0f);
        float half = size / 2.0f;
        Path path = new Path();
        boolean filled = true;
        if (this.type.equalsIgnoreCase("triangle") || this.type.equalsIgnoreCase("block")) {
            path.moveTo(0, 0);
            path.lineTo(-size, -half);
            path.lineTo(-size, half);
            path.close();
        } else if (this.type.equalsIgnoreCase("stealth") || this.type.equalsIgnoreCase("classic")) {
            path.moveTo(0, 0);
            path.lineTo(-size, -half);
            path.lineTo(-half, 0);
            path.lineTo(-size, half);
            path.close();
        } else if (this.type.equalsIgnoreCase("diamond")) {
            path.moveTo(half, 0);
            path.lineTo(0, -half);
            path.lineTo(-half, 0);
            path.lineTo(0, half);
            path.close();
        } else if (this.type.equalsIgnoreCase("oval")) {
            path.addOval(new RectF(-half, -half, half, half), Path.Direction.CW);
        } else if (this.type.equalsIgnoreCase("arrow") || this.type.equalsIgnoreCase("open")) {
            path.moveTo(-size, -half);
            path.lineTo(0, 0);
            path.lineTo(-size, half);
            filled = false;
        } else {
            return;
        }
        Paint endPaint = new Paint(paint);
        endPaint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.save();
        canvas.translate(point.x, point.y);
        canvas.rotate(angle);
        canvas.drawPath(path, endPaint);
        canvas.restore();
    }
}
