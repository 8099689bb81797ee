/*
 * Fills rectangles and paths with a paint built by PaintFactory from type, bgColor, blendMode and
 * the app context's density. Each draw makes a new paint, so a field change shows on the next
 * draw. drawRect and drawPath put the canvas color filter on the paint unchanged, while
 * drawPathFiltered combines it with the shape's blend type. Exceptions during a draw are caught
 * and dropped.
 */
package com.quaviza.drawing3;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.quaviza.common.Context;
import com.quaviza.render.Canvas2;
import com.quaviza.graphics.PaintFactory;

public final class FillShape extends DocElement {
    public int bgColor;
    private Context appContext;
    public int blendMode;
    public int type;

    public FillShape(Context ctxt) {
        bgColor = 0;
        blendMode = 0;
        type = -1;
        appContext = ctxt;
    }

    @Override
    public final void drawRect(Canvas2 canvas, RectF rect) {
        try {
            // type starts at -1 and bgColor at 0, and PaintFactory receives them unchanged unless
            // a caller sets them.
            Paint fillPaint = PaintFactory.create(type, bgColor, blendMode, appContext.getDensity());
            if (canvas.colorFilter != null) {
                fillPaint.setColorFilter(canvas.colorFilter);
            }
            canvas.drawRect(rect, fillPaint);
        } catch (final Exception e) {
        }
    }

    @Override
    public final void drawPath(Canvas2 canvas, RectF rect, Path path) {
        try {
            Paint fillPaint = PaintFactory.create(type, bgColor, blendMode, appContext.getDensity());
            if (canvas.colorFilter != null) {
                fillPaint.setColorFilter(canvas.colorFilter);
            }
            canvas.drawPath(path, fillPaint);
        } catch (final Exception e) {
        }
    }

    @Override
    public final void drawPathFiltered(Canvas2 canvas, RectF rect, Path path, int blendType) {
        try {
            Paint fillPaint = PaintFactory.create(type, bgColor, blendMode, appContext.getDensity());
            // Unlike drawPath, the canvas filter is combined with the shape's blend type through
            // createColorFilter. A null result leaves the paint unfiltered.
            ColorFilter colFilt = createColorFilter(blendType, canvas.colorFilter);
            if (colFilt != null) {
                fillPaint.setColorFilter(colFilt);
            }
            canvas.drawPath(path, fillPaint);
        } catch (final Exception e) {
        }
    }
}
