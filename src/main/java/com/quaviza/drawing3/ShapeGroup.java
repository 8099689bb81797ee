/*
 * Draws a list of PathShape items with a fill and a stroke, scaled vertically by scaleY inside one
 * save/restore. When the first shape asks for useOp on API 19 or later, all paths are unioned and
 * drawn once with the first shape's settings. Otherwise the fill's effect, if any, gets the whole
 * list first, then each shape is filled and stroked in turn.
 */
package com.quaviza.drawing3;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;

import com.quaviza.render.Canvas2;

import java.util.ArrayList;
import java.util.List;

public final class ShapeGroup {
    public List shapes;
    public float scaleY;

    public ShapeGroup() {
        shapes = new ArrayList();
        scaleY = 1.0f;
    }

    public final void drawShapes(Canvas2 canvas, DocElement fillEffect, Renderer strokeEffect, RectF bounds) {
        canvas.save();
        // Only the y axis is scaled: with scaleY 0.5, a shape 100 units tall draws 50 tall.
        canvas.scale(1.0f, scaleY);
        try {
            if (shapes.size() > 0) {
                PathShape head = (PathShape) shapes.get(0);
                // Path.op exists from API 19, so older devices take the per-shape branch even with
                // useOp set.
                if (head != null && head.useOp && Build.VERSION.SDK_INT >= 19) {
                    Path mergedPath = new Path();
                    for (int s = 0; s < shapes.size(); s++) {
                        Path subPath = ((PathShape) shapes.get(s)).getPath();
                        if (subPath != null) {
                            // The union starts from an empty path, and shapes with a null path are
                            // left out.
                            mergedPath.op(subPath, Path.Op.UNION);
                        }
                    }
                    // The first shape's blend type and visibility decide the fill and stroke for
                    // the whole merged outline.
                    int blendType = head.getBlendType();
                    if (fillEffect != null && blendType != PathShape.NONE) {
                        fillEffect.drawPathFiltered(canvas, bounds, mergedPath, blendType);
                    }
                    if (strokeEffect != null && head.visible) {
                        // The stroke draws the shape's cachedPath, so the merged path is stored on
                        // the first shape and stays there for later getPath calls.
                        head.cachedPath = mergedPath;
                        strokeEffect.drawShape(canvas, head);
                    }
                } else {
                    if (fillEffect != null && fillEffect.enabled != null) {
                        fillEffect.drawShapes(canvas, bounds, shapes);
                        // With a reflection, the effect has drawn everything. restore runs here
                        // because the return skips the one at the end.
                        if (fillEffect.enabled.hasReflection()) {
                            canvas.restore();
                            return;
                        }
                    }
                    for (int i = 0; i < shapes.size(); i++) {
                        PathShape shape = (PathShape) shapes.get(i);
                        Path singlePath = shape.getPath();
                        if (singlePath != null) {
                            int blendType = shape.getBlendType();
                            // Each shape uses its own blend type, and NONE skips its fill but not
                            // its stroke.
                            if (fillEffect != null && blendType != PathShape.NONE) {
                                fillEffect.drawPathFiltered(canvas, bounds, singlePath, blendType);
                            }
                            if (strokeEffect != null && shape.visible) {
                                strokeEffect.drawShape(canvas, shape);
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {

        }
        canvas.restore();
    }
}
