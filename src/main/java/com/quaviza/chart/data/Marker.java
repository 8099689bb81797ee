/*
 * Draws one chart marker. The constructor builds a Path for a shape centred on the origin and
 * scaled to the given size, plus a Paint that records whether the shape is stroked at width 2 or
 * left at the Paint default, filled. draw moves the canvas to the stored offset, paints the path
 * with a Paint from the Renderer or hands it to the decorator, then restores the canvas. A shape
 * kind outside -1 to 9 leaves the path empty.
 */
package com.quaviza.chart.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.render.Canvas2;

public final class Marker {

    /**
     * Translation applied in draw; the path itself is built around 0,0.
     */
    private float offsetX;
    private float offsetY;

    // Prepared options
    private Path path;
    private DocElement decorator;
    private Renderer paintSource;
    /**
     * Carries only the style and stroke width of the shape; draw copies these onto the Paint it
     * draws with.
     */
    private Paint paint;

    public Marker(float left, float top, int shapeKind,
            DocElement deco, Renderer source, float size) {
        this(left, top, shapeKind, deco, source, size, false);
    }

    public Marker(float left, float top, int shapeKind,
            DocElement deco, Renderer source, float size, boolean isPointerOffset) {

        this.offsetX = left;
        this.offsetY = top;
        this.decorator = deco;
        this.paintSource = source;

        // Build shape
        this.path = new Path();
        this.paint = new Paint();

        switch (shapeKind) {
        case -1: // Square, or a three times wider rectangle
            // With isPointerOffset the rectangle is three sizes wide and one high: size 10 spans
            // -15 to 15 across and -5 to 5 down. The early return ends the constructor, just as
            // the break does.
            if (isPointerOffset == true) {
                path.addRect(3 * (-size / 2), -size / 2, 3 * (size / 2), size / 2, Path.Direction.CCW);
                return;
            }
            path.addRect(-size / 2, -size / 2, size / 2, size / 2, Path.Direction.CCW);
            break;

        case 0: // Diamond
            path.moveTo(0, -size / 2);
            path.lineTo(-size / 2, 0);
            path.lineTo(0, size / 2);
            path.lineTo(size / 2, 0);
            path.close();
            break;

        case 1: // Square
            path.addRect(-size / 2, -size / 2, size / 2, size / 2, Path.Direction.CCW);
            break;

        case 2: // Triangle, up
            path.moveTo(0, -size / 2);
            path.lineTo(-size / 2, size / 2);
            path.lineTo(size / 2, size / 2);
            path.close();
            break;

        case 3: // X
            // Line shapes use STROKE at width 2; closed shapes keep the default FILL style of a
            // new Paint.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            path.moveTo(-size / 2, -size / 2);
            path.lineTo(size / 2, size / 2);
            path.moveTo(-size / 2, size / 2);
            path.lineTo(size / 2, -size / 2);
            break;

        case 4: // *
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            path.moveTo(-size / 2, -size / 2);
            path.lineTo(size / 2, size / 2);

            path.moveTo(-size / 2, size / 2);
            path.lineTo(size / 2, -size / 2);

            // This vertical stroke added to the two diagonals makes the asterisk.
            path.moveTo(0,-size / 2);
            path.lineTo(0,size / 2);
            break;

        case 5: // Circle
            path.addCircle(0, 0, size / 2, Path.Direction.CCW);
            break;

        case 6: // Cross marker
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            path.moveTo(-size / 2, 0);
            path.lineTo(size / 2, 0);
            path.moveTo(0,size / 2);
            path.lineTo(0,-size / 2);
            break;

        case 7: // Line marker
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            // Starts at the centre, so the line covers only the right half: size 10 spans 0 to 5.
            path.moveTo(0, 0);
            path.lineTo(size / 2, 0);
            break;
        case 8: // Dash marker
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            path.moveTo(-size / 2, 0);
            path.lineTo(size / 2, 0);
            break;
        case 9: // Diamond
            path.moveTo(0, -size / 2);
            path.lineTo(-size / 2, 0);
            path.lineTo(0, size / 2);
            path.lineTo(size / 2, 0);
            path.close();
            break;

        }

    }

    /**
     * When only a decorator is set, the canvas must be a Canvas2, because it is cast for drawPath.
     * With neither set, only the translate and restore run.
     */
    public final void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);

        // paintSource takes precedence over decorator. A ColorFill decorator supplies the colour
        // in both paint cases, and the shape is filled or stroked as prepared.
        if (paintSource != null) {
            Paint p = paintSource.createPaint();
            // A null from createPaint gets a new Paint, so a colour is always set on this branch.
            if (p == null) {
                p = new Paint();
                if (decorator instanceof ColorFill)
                    p.setColor(((ColorFill) decorator).getColor());
                else
                    p.setColor(0xFFFF00FF); // magenta fallback
            } else {
                if (decorator instanceof ColorFill)
                    p.setColor(((ColorFill) decorator).getColor());
            }
            // Style and width come from the prepared paint, so the Renderer's Paint cannot make a
            // stroked shape filled.
            p.setStyle(paint.getStyle());
            p.setStrokeWidth(paint.getStrokeWidth());
            p.setAntiAlias(true);
            canvas.drawPath(path, p);
        } else if (decorator != null) {
            decorator.drawPath((Canvas2) canvas, null, path);
        }

        // Undoes the translate so later drawing on the same canvas is not offset.
        canvas.restore();
    }

}
