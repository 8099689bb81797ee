/*
 * Fills rectangles, paths and shape lists with one ARGB color, with an optional effect (enabled)
 * that can add a reflection bitmap. preparePaint builds the paint for every drawing path,
 * combining the canvas color filter with a shape's blend type through createColorFilter when that
 * yields a filter. drawRect and drawShapes go through buildResult when an effect is set, which
 * packs bounds, clip, alpha, shapes and this fill into a RenderNode for the effect to draw.
 * Exceptions raised while drawing are caught and dropped, so a failure ends that draw silently.
 */
package com.quaviza.drawing3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.quaviza.render.Canvas2;
import com.quaviza.layout.RenderNode;

import java.util.Iterator;
import java.util.List;

public final class ColorFill extends DocElement {
    /**
     * ARGB color used by every paint this class makes; its alpha byte also sets the RenderNode
     * alpha and getAlpha.
     */
    private int color;
    private Fraction pattern;
    private FontLoader shadow;
    private Color2 gradientFill;
    /**
     * fillPaint serves unfiltered draws and filterPaint serves draws where a color filter applies.
     * Each is reset and reused on every preparePaint call, so a returned paint keeps its settings
     * only until the next call.
     */
    private Paint fillPaint;
    private Paint filterPaint;

    public ColorFill() {
        pattern = null;
        shadow = null;
        gradientFill = null;
        fillPaint = null;
        filterPaint = null;
        color = 0;
    }

    public ColorFill(int value) {
        pattern = null;
        shadow = null;
        gradientFill = null;
        fillPaint = null;
        filterPaint = null;
        color = value;
    }

    /**
     * Picks and configures one of the two cached paints: an anti-aliased fill in color, plus the
     * combined filter when createColorFilter returns one for blendType and the canvas filter.
     * drawRect, drawPath and renderToBitmap pass blendType 0.
     */
    private Paint preparePaint(int blendType, Canvas2 canvas) {
        ColorFilter filter = createColorFilter(blendType, canvas.colorFilter);
        if (filter != null) {
            if (filterPaint == null) {
                filterPaint = new Paint();
            } else {
                filterPaint.reset();
            }
            filterPaint.setStyle(Paint.Style.FILL);
            filterPaint.setAntiAlias(true);
            filterPaint.setColor(color);
            filterPaint.setColorFilter(filter);
            return filterPaint;
        }
        if (fillPaint == null) {
            fillPaint = new Paint();
        } else {
            fillPaint.reset();
        }
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        return fillPaint;
    }

    @Override
    public final Bitmap renderToBitmap(Canvas2 canvas, RectF bgRect) {
        Paint fill = preparePaint(0, canvas);
        // The bitmap size truncates bgRect's width and height to ints, so 99.7 x 40.2 gives 99 x
        // 40. A size below 1 makes createBitmap throw, and nothing here catches it.
        Bitmap result = Bitmap.createBitmap((int) bgRect.width(), (int) bgRect.height(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawRect(bgRect, fill);
        return result;
    }

    @Override
    protected final Bitmap rasterizeShapes(Canvas2 canvas, RectF bgRect, List shapes) {
        // A null list yields null. Otherwise each shape with a path and a blend type other than
        // NONE is filled into a fresh bitmap sized like bgRect, so a shape styled "none" is left
        // out.
        if (shapes != null) {
            Bitmap output = Bitmap.createBitmap((int) bgRect.width(), (int) bgRect.height(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(output);
            for (Iterator it = shapes.iterator(); it.hasNext(); ) {
                PathShape shape = (PathShape) it.next();
                Path p = shape.getPath();
                if (p != null) {
                    int blendType = shape.getBlendType();
                    if (blendType != PathShape.NONE) {
                        c.drawPath(p, preparePaint(blendType, canvas));
                    }
                }
            }
            return output;
        }
        return null;
    }

    @Override
    protected final RenderNode buildResult(Canvas2 canvas, RectF bgRect, List shapes) {
        RenderNode result = new RenderNode();
        Bitmap reflectionBitmap = null;
        // Only an effect with a reflection gets a bitmap: the shapes bitmap is passed through
        // applyReflection. Otherwise the node's bitmap stays null.
        if (enabled != null && enabled.hasReflection()) {
            reflectionBitmap = getShapesBitmap(canvas, bgRect, shapes);
            reflectionBitmap = enabled.applyReflection(reflectionBitmap);
        }
        result.setBitmap(reflectionBitmap);
        result.setBounds(bgRect);
        // Alpha as a fraction: a color of 0x80FF0000 has alpha 128, giving 128 / 255 ≈ 0.502.
        result.setAlpha(((float) Color.alpha(color)) / 255.0f);
        result.setClip(bgRect);
        result.setChildren(shapes);
        result.setFill(this);
        return result;
    }

    @Override
    public final int getAlpha() {
        return Color.alpha(color);
    }

    @Override
    public final void drawRect(Canvas2 canvas, RectF bgRect) {
        try {
            Paint fillPaint = preparePaint(0, canvas);
            Bitmap sr = null;
            // With an effect, the effect draws the node first. sr is non-null only when a
            // reflection produced a bitmap, which then replaces the plain rectangle and is
            // stretched into bgRect with the fill paint.
            if (enabled != null) {
                RenderNode rs = buildResult(canvas, bgRect, null);
                sr = rs.getBitmap();
                enabled.draw(canvas, rs);
            }
            if (sr != null) {
                canvas.drawBitmap(sr, null, bgRect, fillPaint);
            } else {
                canvas.drawRect(bgRect, fillPaint);
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void drawShapes(Canvas2 canvas, RectF bgRect, List shapes) {
        try {
            if (enabled != null) {
                RenderNode rs = buildResult(canvas, bgRect, shapes);
                enabled.draw(canvas, rs);
                // After the effect draws, a reflection bitmap is drawn again at the canvas origin
                // with a plain anti-aliased paint. Without an effect this method draws nothing.
                if (enabled.hasReflection() && rs.getBitmap() != null) {
                    Paint mask = new Paint();
                    mask.setStyle(Paint.Style.FILL);
                    mask.setAntiAlias(true);
                    canvas.drawBitmap(rs.getBitmap(), 0.0f, 0.0f, mask);
                }
            }
        } catch (final Exception e) {

        }
    }

    @Override
    public final void drawPath(Canvas2 canvas, RectF bgRect, Path path) {
        // Plain paths pass blend type 0, the same value as PathShape.NONE, when the filter is
        // built.
        drawPathFiltered(canvas, bgRect, path, 0);
    }

    @Override
    public final void drawPathFiltered(Canvas2 canvas, RectF bgRect, Path path, int blendType) {
        try {
            Paint fillPaint = preparePaint(blendType, canvas);
            canvas.drawPath(path, fillPaint);
        } catch (final Exception e) {

        }
    }

    public final int getColor() {
        return color;
    }
}
