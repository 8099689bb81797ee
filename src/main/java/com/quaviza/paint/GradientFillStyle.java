package com.quaviza.paint;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.quaviza.drawing3.DocElement;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;
import java.util.List;

/**
 * Gradient fill (a:gradFill). Without a path it is linear along angle; with a path ("circle",
 * "rect" or "shape") it spreads from the centre of fillToRect towards the edges. Fewer than two
 * stops paint nothing.
 */
public final class GradientFillStyle extends DocElement {
    /** Direction of a linear gradient in radians, 0 running left to right. */
    public float angle = 0.0f;
    public String path = null;
    /** Insets of the focus rectangle as fractions of the width and height (l, t, r, b). */
    public RectF fillToRect = null;
    /** The GradientStopStyle stops, sorted by position. */
    public List stops = new ArrayList();

    private Paint createPaint(RectF bounds, int blendType, Canvas2 canvas) {
        int count = stops.size();
        if (count < 2) {
            return null;
        }
        int[] colors = new int[count];
        float[] positions = new float[count];
        for (int i = 0; i < count; i++) {
            GradientStopStyle stop = (GradientStopStyle) stops.get(i);
            colors[i] = stop.color;
            positions[i] = stop.position;
        }
        Shader shader;
        if (path != null) {
            RectF insets = fillToRect != null ? fillToRect : new RectF();
            float cx = bounds.left + bounds.width() * (insets.left + (1.0f - insets.left - insets.right) / 2.0f);
            float cy = bounds.top + bounds.height() * (insets.top + (1.0f - insets.top - insets.bottom) / 2.0f);
            // The radius reaches the farthest corner, so the last stop covers the whole box.
            float dx = Math.max(cx - bounds.left, bounds.right - cx);
            float dy = Math.max(cy - bounds.top, bounds.bottom - cy);
            float radius = Math.max(1.0f, (float) Math.sqrt(dx * dx + dy * dy));
            shader = new RadialGradient(cx, cy, radius, colors, positions, Shader.TileMode.CLAMP);
        } else {
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Half the length of the gradient line that spans the box along the angle.
            float half = (Math.abs(bounds.width() * cos) + Math.abs(bounds.height() * sin)) / 2.0f;
            float cx = bounds.centerX();
            float cy = bounds.centerY();
            shader = new LinearGradient(cx - cos * half, cy - sin * half, cx + cos * half, cy + sin * half,
                    colors, positions, Shader.TileMode.CLAMP);
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setShader(shader);
        ColorFilter filter = createColorFilter(blendType, canvas.colorFilter);
        if (filter != null) {
            paint.setColorFilter(filter);
        }
        return paint;
    }

    /**
     * The highest alpha of the stops, so the fill counts as transparent only when every stop is.
     */
    @Override
    public final int getAlpha() {
        int alpha = 0;
        for (int i = 0; i < stops.size(); i++) {
            alpha = Math.max(alpha, Color.alpha(((GradientStopStyle) stops.get(i)).color));
        }
        return alpha;
    }

    @Override
    public final void drawRect(Canvas2 canvas, RectF bounds) {
        try {
            Paint paint = createPaint(bounds, 0, canvas);
            if (paint != null) {
                canvas.drawRect(bounds, paint);
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void drawPath(Canvas2 canvas, RectF bounds, Path path) {
        drawPathFiltered(canvas, bounds, path, 0);
    }

    @Override
    public final void drawPathFiltered(Canvas2 canvas, RectF bounds, Path path, int blendType) {
        try {
            Paint paint = createPaint(bounds, blendType, canvas);
            if (paint != null) {
                canvas.drawPath(path, paint);
            }
        } catch (final Exception e) {
        }
    }
}
