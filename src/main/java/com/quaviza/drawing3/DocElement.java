package com.quaviza.drawing3;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.RectF;

import com.quaviza.layout.EffectRenderer;
import com.quaviza.layout.RenderNode;
import com.quaviza.render.Canvas2;

import java.util.Iterator;
import java.util.List;

/**
 * Base of the fills a shape, picture or cell is painted with. A plain DocElement is "no fill": it
 * paints nothing and is fully transparent. Subclasses paint a rectangle, a path, or a list of
 * PathShape items; the effects (shadow, glow, reflection) set through setEffect are drawn by them.
 */
public class DocElement {
    /** Set on a fill that stands for the enclosing group's fill (a:grpFill). */
    public boolean inherited = false;
    public EffectRenderer enabled = null;

    public final void setEffect(EffectRenderer effect) {
        this.enabled = effect;
    }

    /**
     * Alpha of the fill, 0 to 255. No fill is fully transparent.
     */
    public int getAlpha() {
        return 0;
    }

    public void drawRect(Canvas2 canvas, RectF bounds) {
        return;
    }

    public void drawPath(Canvas2 canvas, RectF bounds, Path path) {
        return;
    }

    /**
     * Fills the path lightened or darkened by a PathShape blend type. No fill leaves the canvas
     * untouched.
     */
    public void drawPathFiltered(Canvas2 canvas, RectF bounds, Path path, int blendType) {
        return;
    }

    public void drawShapes(Canvas2 canvas, RectF bounds, List shapes) {
        if (shapes == null) {
            return;
        }
        for (Iterator it = shapes.iterator(); it.hasNext(); ) {
            PathShape shape = (PathShape) it.next();
            Path path = shape.getPath();
            int blendType = shape.getBlendType();
            if (path != null && blendType != PathShape.NONE) {
                drawPathFiltered(canvas, bounds, path, blendType);
            }
        }
    }

    /**
     * Paints the fill of bgRect into a new bitmap of the rectangle's size; bgRect keeps its own
     * coordinates, so only its part inside 0,0 to w,h lands in the bitmap.
     */
    public Bitmap renderToBitmap(Canvas2 canvas, RectF bgRect) {
        Bitmap result = Bitmap.createBitmap((int) bgRect.width(), (int) bgRect.height(), Bitmap.Config.ARGB_8888);
        drawRect(copyCanvas(canvas, result), bgRect);
        return result;
    }

    protected Bitmap rasterizeShapes(Canvas2 canvas, RectF bgRect, List shapes) {
        if (shapes == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap((int) bgRect.width(), (int) bgRect.height(), Bitmap.Config.ARGB_8888);
        drawShapes(copyCanvas(canvas, result), bgRect, shapes);
        return result;
    }

    /**
     * The bitmap a reflection is made from: the shapes when there are any, else the whole rectangle.
     */
    public final Bitmap getShapesBitmap(Canvas2 canvas, RectF bgRect, List shapes) {
        if (shapes != null) {
            return rasterizeShapes(canvas, bgRect, shapes);
        }
        return renderToBitmap(canvas, bgRect);
    }

    /**
     * The node the effects are drawn from: bounds, clip, alpha 0..1, the shapes and this fill, with
     * the reflected bitmap when a reflection is set.
     */
    protected RenderNode buildResult(Canvas2 canvas, RectF bgRect, List shapes) {
        RenderNode result = new RenderNode();
        Bitmap bitmap = null;
        if (enabled != null && enabled.hasReflection()) {
            bitmap = enabled.applyReflection(getShapesBitmap(canvas, bgRect, shapes));
        }
        result.setBitmap(bitmap);
        result.setBounds(bgRect);
        result.setAlpha(((float) getAlpha()) / 255.0f);
        result.setClip(bgRect);
        result.setChildren(shapes);
        result.setFill(this);
        return result;
    }

    /**
     * Colour filter for a PathShape blend type: lighten moves each channel 40% towards white,
     * lightenLess 20%, darken scales it to 60%, darkenLess to 80%. A source filter (the dimming a
     * page is drawn with) is applied after it as the halve-and-add-128 matrix. Returns null when
     * nothing changes the colours.
     */
    public ColorFilter createColorFilter(int blendType, ColorMatrixColorFilter source) {
        float scale = 1.0f;
        float offset = 0.0f;
        if (blendType == PathShape.FILL_LIGHTEN) {
            scale = 0.6f;
            offset = 102.0f;
        } else if (blendType == PathShape.FILL_LIGHTEN_LESS) {
            scale = 0.8f;
            offset = 51.0f;
        } else if (blendType == PathShape.FILL_DARKEN) {
            scale = 0.6f;
        } else if (blendType == PathShape.FILL_DARKEN_LESS) {
            scale = 0.8f;
        } else if (source == null) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix(new float[] {
            scale, 0, 0, 0, offset,
            0, scale, 0, 0, offset,
            0, 0, scale, 0, offset,
            0, 0, 0, 1, 0
        });
        if (source != null) {
            matrix.postConcat(new ColorMatrix(new float[] {
                0.5f, 0, 0, 0, 128,
                0, 0.5f, 0, 0, 128,
                0, 0, 0.5f, 0, 128,
                0, 0, 0, 1, 0
            }));
        }
        return new ColorMatrixColorFilter(matrix);
    }

    private static Canvas2 copyCanvas(Canvas2 canvas, Bitmap bitmap) {
        Canvas2 result = new Canvas2(canvas.target);
        result.setBitmap(bitmap);
        result.scaleX = canvas.scaleX;
        result.scaleY = canvas.scaleY;
        result.colorFilter = canvas.colorFilter;
        return result;
    }
}
