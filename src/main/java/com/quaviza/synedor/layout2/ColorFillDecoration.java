package com.quaviza.synedor.layout2;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing.FilterMode;
import com.quaviza.render.Canvas2;
import com.quaviza.layout.Shading;

/**
 * A background drawable that fills its bounds with a single color.
 */
public final class ColorFillDecoration extends DocElement {
    /** The color to draw. */
    public Shading colorSource = new Shading();

    /**
     * Constructor with a default color source.
     */
    public ColorFillDecoration() {
    }
    /**
     * Constructor.
     * @param color Color source; ignored if null.
     */
    public ColorFillDecoration(Shading color) {
        if (null != color) {
            colorSource = color;
        }
    }

    /**
     * Fill the bounds with the color, using the canvas color filter if one is set.
     */
    @Override
    public final void drawRect(Canvas2 target, RectF refBounds) {
        // Without a color value nothing is drawn and the canvas is left untouched.
        if (colorSource.value == null) {
            return;
        }
        int color = getColor();
        target.save();
        try {
            final Paint paint   = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            if (null != target.colorFilter) {
                // Passes on the dimming filter that PageSection sets while drawing.
                paint.setColorFilter(target.colorFilter);
            }
            target.drawRect(refBounds, paint);
        } catch (Exception e) {
        }
        target.restore();
    }

    /** Nothing to outline for a plain fill. */
    @Override
    public final void drawPath(Canvas2 target, RectF bounds, Path path) {
    }

    /** Nothing to outline for a plain fill. */
    @Override
    public final void drawPathFiltered(Canvas2 target, RectF bounds, Path path, int index) {
    }

    /**
     * Create a color filter for the given mode, additionally dimmed when a source filter is
     * given.
     */
    @Override
    public final ColorFilter createColorFilter(int what, ColorMatrixColorFilter source) {
        // Without a mode change or a dimming source, no filter is needed, so null is returned.
        if (
               (what == FilterMode.NONE || what == FilterMode.ORIGINAL)
             &&
               null == source) {
            return null;
        }

        final float idx1 = 1.0f,
                    idx2 = 0.8f,
                    idx3 = 0.6f,
                    myBit = 0f;
        // Scale per channel and offset added; e.g. FADED gives 0.6 and 102, so 255 maps to 255 and
        // 0 maps to 102.
        float mulValue = idx1;
        float negValue = 0;
        if (what == FilterMode.DARK) {
            mulValue = idx3;
            negValue = myBit;
        } else if (what == FilterMode.SHADED) {
            mulValue = idx2;
            negValue = myBit;
        } else if (what  == FilterMode.FADED) {
            mulValue = idx3;
            negValue = (float) (Math.round(.4f * 255f));
        } else if (what  == FilterMode.WHITE) {
            // WHITE zeroes every color and adds 255, so every pixel turns white and keeps its
            // alpha.
            mulValue = 0f;
            negValue = 255f;
        }

        final ColorMatrix fillMatrix = new ColorMatrix(new float[] {
            mulValue,        0,        0, 0, negValue,
                   0, mulValue,        0, 0, negValue,
                   0,        0, mulValue, 0, negValue,
                   0,        0,        0, 1,        0
        });

        // Dim on top when a source filter is given.
        if (null != source) {
            ColorMatrix dimMatrix = new ColorMatrix(new float[] {
                0.5f,    0,    0, 0, 128,
                   0, 0.5f,    0, 0, 128,
                   0,    0, 0.5f, 0, 128,
                   0,    0,    0, 1,   0
            });
            // postConcat applies the dim after the mode matrix; it is the same halve-and-add-128
            // matrix PageSection uses.
            fillMatrix.postConcat(dimMatrix);
        }
        return new ColorMatrixColorFilter(fillMatrix);
    }

    /**
     * Return its fill color.
     * @return the color.
     */
    public final Integer getColor() {
        // The resolved value is taken as an Integer color from index 0.
        return (Integer) colorSource.resolveColors(null)[0];
    }
}
