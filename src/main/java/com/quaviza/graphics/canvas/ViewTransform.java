/*
 * Maps logical drawing coordinates to device pixels and sets up Android Paint and Path objects
 * from the current pen, brush and fill rule. Callers first set the mapping state (origin, size,
 * layout size, offset, scales, clip and matrix) and pick a mode through setAlignment, which stores
 * it in mapMode. mapPoint runs a point through the matrix, then a mode-specific origin shift and
 * scale, then the clip offset. mapDelta, toRectF and transformDrawable are built on mapPoint or
 * mapVector. The origin and size setters re-derive the layout size through refreshBounds until
 * setLayoutSize locks it.
 */
package com.quaviza.graphics.canvas;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaviza.geometry.ClipRegion;
import com.quaviza.render2.Point2;
import com.quaviza.render2.RenderElement;
import com.quaviza.brush.BitmapBrush;
import com.quaviza.brush.BmpData;
import com.quaviza.brush.BmpPen;
import com.quaviza.brush.TextFont;

/**
 * Implements element of render tree.
 */
public final class ViewTransform extends RenderElement implements Cloneable {
    /**
     * Used only by mapping modes 4, 5 and 6, where the relative offset is multiplied by cmPerInch,
     * by 10 times it, or by cmPerInch divided by scaleFactor.
     */
    private static float cmPerInch = 2.54f;
    private static float scaleFactor = 1.44f;

    /**
     * Mode-specific mapping and the clip shift run only while this is 1, and nothing in this class
     * changes it.
     */
    private int transformEnabled = 1;
    private Rect bounds = null;
    private Rect clipRect = null;
    /**
     * The two numerator and denominator pairs form the per-axis factor 100 * target / source used
     * in mode 1 and the default mode; with the defaults this is 100 * 1 / 100 = 1.
     */
    private int sourceNumerator = 100;
    private int sourceDenominator = 100;
    private int targetNumerator = 1;
    private int targetDenominator = 1;
    private int originX = 0;
    private int originY = 0;
    /**
     * Logical extent that the default mode divides by; it starts at 1 so that division is defined,
     * and mapPoint and mapVector return zero when either extent is 0.
     */
    private int widthPx = 1;
    private int heightPx = 1;
    private float scaleX = 1;
    private float scaleY = 1;
    private double unitScaleX = 1.0;
    private double unitScaleY = 1.0;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Device extent that the default mode scales normalised coordinates up to; it changes only in
     * modes 7 and 8, through applySize.
     */
    private int layoutWidth = 1;
    private int layoutHeight = 1;
    private float layoutScaleX = 1;
    private float layoutScaleY = 1;
    private int marginX = 0;
    private int marginY = 0;
    private int fillRule = 1;
    private int strokeCap = 13;
    private int fillColor = 0;
    private int strokeColor = 0;
    private BmpData fillSource = null;
    private Matrix mMatrix = new Matrix();
    /**
     * Set by setOrigin and by a successful setSize, so that setAlignment(1) no longer overwrites
     * widthPx and heightPx with the layout size.
     */
    private boolean hasExplicitSize = false;
    /**
     * Once setLayoutSize has run, refreshBounds stops deriving the layout size from the origin and
     * extent.
     */
    private boolean sizeLocked = false;

    public final void setBounds(Rect boundingBox) {
        bounds = boundingBox;
    }

    private void refreshBounds() {
        // In mode 7 the layout size follows the origin and extent, each divided by 16 with an
        // arithmetic shift. For example, widthPx 320, originX 0, heightPx 160 and originY 0 give
        // layout 20 by -10. The call passes locked false so it never locks itself.
        if (!sizeLocked && mapMode == 7) {
            applySize((widthPx + originX) >> 4, -((heightPx - originY) >> 4), null, false);
        }
    }

    public final void setOrigin(int x, int y, Point2 prevOrigin) {
        // The previous origin is copied out before being overwritten, so a caller can restore it
        // later.
        if (prevOrigin != null) {
            prevOrigin.x = originX;
            prevOrigin.y = originY;
        }

        originX = x;
        originY = y;
        refreshBounds();
        hasExplicitSize = true;
    }

    public final void setSize(int width, int height, ClipRegion prevSize) {
        if (prevSize != null) {
            prevSize.width = widthPx;
            prevSize.height = heightPx;
        }
        // A zero width or height, or any mode other than 7 or 8, leaves the extent unchanged, but
        // prevSize still receives the old values.
        if (width != 0 && height != 0) {
            if (mapMode == 7 || mapMode == 8) {
                widthPx = width;
                heightPx = height;
                refreshBounds();
                hasExplicitSize = true;
            }
        }
    }

    public final void setFillRule(int rule) {
        fillRule = rule;
    }

    public final void rescale(int nx, int dx, int ny, int dy) {
        // Multiplies scale and extent by nx/dx and ny/dy in float. For example, widthPx 100 with
        // nx 3 and dx 2 gives Math.round(150.0) = 150, and scaleX goes from 1 to 1.5. A zero
        // divisor turns the scale into infinity or NaN.
        scaleX = (scaleX * nx) / dx;
        scaleY = (scaleY * ny) / dy;
        widthPx = Math.round((widthPx * (float) nx) / dx);
        heightPx = Math.round((heightPx * (float) ny) / dy);
    }

    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public final void setLayoutSize(int width, int height, ClipRegion prevSize) {
        // Unlike the mode-7 refresh, this path locks the layout size even when the mode rejects
        // the new values, provided both are nonzero.
        applySize(width, height, prevSize, true);
    }

    private void applySize(int width, int height, ClipRegion prevSize, boolean locked) {
        // The old layout size is reported before the zero and mode checks, so callers always get
        // it back.
        if (prevSize != null) {
            prevSize.width = layoutWidth;
            prevSize.height = layoutHeight;
        }
        if (width != 0 && height != 0) {
            if (mapMode == 7 || mapMode == 8) {
                layoutWidth = width;
                layoutHeight = height;
            }
            if (locked) {
                sizeLocked = true;
            }
        }
    }

    public final void rescaleLayout(int nx, int dx, int ny, int dy) {
        layoutScaleX = (layoutScaleX * nx) / dx;
        layoutScaleY = (layoutScaleY * ny) / dy;
        layoutWidth = Math.round((layoutWidth * (float) nx) / dx);
        layoutHeight = Math.round((layoutHeight * (float) ny) / dy);
    }

    public final void setFillSource(BmpData propertySource) {
        fillSource = propertySource;
    }

    @Override
    public final Object clone() {
        try {
            // Delegates to the superclass clone; the class implements Cloneable, so the catch only
            // turns the checked exception into an error.
            final Object clone = super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    public final boolean applyFill(Paint paint) {
        boolean ret = false;

        BitmapBrush fill = getBrush();
        // A missing brush or brush style 1 clears the paint colour to 0 and returns false, so
        // callers can skip the fill. Otherwise the brush colour is recorded in fillColor and true
        // is returned.
        if (fill == null || fill.getStyle() == 1) {
            paint.setColor(0);
        } else {
            fillColor = fill.getColor();
            paint.setColor(fillColor);
            ret = true;
        }

        return ret;
    }

    public final boolean applyStroke(Paint paint) {
        BmpPen pen = getPen();
        // With no pen the stroke falls back to opaque black and still returns true. Pen style 5
        // returns false without touching the paint.
        if (pen == null) {
            paint.setColor(0xFF000000);
        } else {
            if (pen.getStyle() == 5) {
                return false;
            } else if (pen.getStyle() == 6) {
                strokeColor = pen.getColor();
                paint.setColor(strokeColor);
                float penWidth = pen.getWidth();
                // Widths below 2 are set to 0, which Android Paint draws as a one-pixel hairline
                // whatever the scale.
                if (penWidth < 2.0f) {
                    penWidth = 0;
                }
                paint.setStrokeWidth(penWidth);
            } else {
                strokeColor = pen.getColor();
                paint.setColor(strokeColor);
                float penWidth = pen.getWidth();
                if (penWidth < 2.0f) {
                    penWidth = 0;
                }
                paint.setStrokeWidth(penWidth);
            }
        }
        return true;
    }

    public final void applyFillType(Path gvpFill) {
        // Only rule values 2 and 1 change the path; any other value leaves the path's current fill
        // type in place.
        if (fillRule == 2) {
            gvpFill.setFillType(Path.FillType.WINDING);
        } else if (fillRule == 1) {
            gvpFill.setFillType(Path.FillType.EVEN_ODD);
        }
    }

    public final void setClip(Rect clipArea) {
        clipRect = clipArea;
    }

    public final void setScales(int sn, int sd, int tn, int td) {
        sourceNumerator = sn;
        sourceDenominator = sd;
        targetNumerator = tn;
        targetDenominator = td;
    }

    public final void setMatrix(Matrix matrix) {
        mMatrix = matrix;
    }

    public final void concatMatrix(Matrix matrix, int action) {
        // The pre- and post-concatenation cases work on a copy, so a Matrix passed in earlier
        // through setMatrix or case 4 is never changed. Case 4 stores the caller's matrix by
        // reference, and action values outside 1 to 4 leave mMatrix as it is.
        switch (action) {
        case 1:
            mMatrix = new Matrix();
            break;
        case 3: {
            Matrix m = new Matrix(mMatrix);
            m.postConcat(matrix);
            mMatrix = m;
            break;
        }
        case 2: {
            Matrix m = new Matrix(mMatrix);
            m.preConcat(matrix);
            mMatrix = m;
            break;
        }
        case 4:
            mMatrix = matrix;
            break;
        }
    }

    public final int getClipWidth() {
        // Requires setClip to have been called first, since clipRect starts out null.
        return clipRect.width();
    }

    public final int getClipHeight() {
        return clipRect.height();
    }

    @Override
    public final void setAlignment(int alignment) {
        // Mode 1 takes its extent from the layout size unless an origin or extent was set
        // explicitly. Mode 3 derives it from the target pair, for example targetNumerator 2 gives
        // widthPx 200. The mode itself is stored last, whatever the value.
        if (alignment == 1) {
            if (!hasExplicitSize) {
                widthPx = layoutWidth;
                heightPx = layoutHeight;
            }
        } else if (alignment == 3) {
            widthPx = 100 * targetNumerator;
            heightPx = 100 * targetDenominator;
        }
        mapMode = alignment;
    }

    @Override
    public final Point2 mapPoint(float x, float y) {
        // A zero extent would divide by zero in the default branch, so every mode returns the
        // origin point instead.
        if (widthPx == 0 || heightPx == 0) {
            return new Point2(0.0f, 0.0f);
        }

        float[] originalPoint = {x, y};
        mMatrix.mapPoints(originalPoint);
        float transformedX = originalPoint[0], transformedY = originalPoint[1];

        // The mode-specific steps apply to the point after the affine matrix. Modes 2 to 6 flip
        // the Y axis by subtracting from originY, while mode 1 and the default keep Y increasing
        // downward.
        if (transformEnabled == 1) {
            switch (mapMode) {
            case 1: {
                float otX = transformedX - originX;
                float otY = transformedY - originY;

                otX += offsetX;
                otY += offsetY;

                transformedX = otX * (100.0f * targetNumerator / sourceNumerator);
                transformedY = otY * (100.0f * targetDenominator / sourceDenominator);
                break;
            }
            case 3: {
                float otX = transformedX - originX;
                float otY = originY - transformedY;

                otX += offsetX;
                otY += offsetY;

                transformedX = otX;
                transformedY = otY;
                break;
            }
            case 6: {
                float otX = transformedX - originX;
                float otY = originY - transformedY;

                transformedX = otX * (cmPerInch / scaleFactor) + offsetX;
                transformedY = otY * (cmPerInch / scaleFactor) + offsetY;
                break;
            }
            case 4: {
                float otX = transformedX - originX;
                float otY = originY - transformedY;

                transformedX = otX * (10 * cmPerInch) + offsetX;
                transformedY = otY * (10 * cmPerInch) + offsetY;
                break;
            }
            case 5: {
                float otX = transformedX - originX;
                float otY = originY - transformedY;

                transformedX = otX * cmPerInch + offsetX;
                transformedY = otY * cmPerInch + offsetY;
                break;
            }
            case 2: {
                float otX = transformedX - originX;
                float otY = originY - transformedY;

                transformedX = otX * 10.0f + offsetX;
                transformedY = otY * 10.0f + offsetY;
                break;
            }
            default: {
                float otX = transformedX - originX;
                float otY = transformedY - originY;

                // The default mode normalises by the logical extent and then scales to the layout
                // size. For example, x 50, originX 0, widthPx 100, layoutWidth 200, offset 0,
                // targetNumerator 1 and sourceNumerator 100 give 0.5 * 200 * (100 * 1 / 100) =
                // 100.
                float uCoordX = otX / widthPx;
                float uCoordY = otY / heightPx;

                otX = uCoordX * layoutWidth;
                otY = uCoordY * layoutHeight;

                otX += offsetX;
                otY += offsetY;

                transformedX = (float) (otX * (100.0 * targetNumerator / sourceNumerator));
                transformedY = (float) (otY * (100.0 * targetDenominator / sourceDenominator));
                break;
            }
            }

            // Every enabled mode ends by making the point relative to the clip rectangle's
            // top-left corner, so setClip must have been called before mapping.
            transformedX -= clipRect.left;
            transformedY -= clipRect.top;
        }

        // Coordinates are rounded to whole pixels here, so mapDelta and toRectF inherit this
        // rounding.
        return new Point2(Math.round(transformedX), Math.round(transformedY));
    }

    @Override
    public final Point2 mapDelta(float x, float y) {
        // Subtracting the mapped origin cancels the origin, offset, clip and matrix translation,
        // leaving only scale and axis direction. Each endpoint is rounded on its own, so the
        // difference can differ by one from an exact scaled length.
        Point2 originPoint = mapPoint(0,0);
        Point2 endPoint = mapPoint(x,y);
        return new Point2(endPoint.x-originPoint.x,endPoint.y-originPoint.y);
    }

    public final RectF toRectF(Rect r) {
        // The rectangle is built from mapped corners without reordering, so a Y-flipping mode can
        // give top greater than bottom.
        Point2 p1 = mapPoint(r.left, r.top);
        Point2 p2 = mapPoint(r.right, r.bottom);

        return new RectF(p1.x, p1.y, p2.x, p2.y);
    }

    public final void transformDrawable(TextFont gvpTextStyle) {
        float height = Math.abs(gvpTextStyle.getHeight());
        // A zero font height falls back to 423 logical units before mapping.
        if (height == 0) {
            height = 423;
        }

        // Passing false makes the matrix contribute only scale magnitudes, so rotation or shear in
        // the matrix does not skew the font size. The height is made positive again because the
        // flipping modes negate Y.
        Point2 tf = mapVector(gvpTextStyle.getWidth(), height, false);
        float fontWidth = tf.x;
        float fontHeight = tf.y;
        if (fontHeight < 0) {
            fontHeight = -fontHeight;
        }

        gvpTextStyle.setSize(fontWidth, fontHeight);
        // A negative product means exactly one logical axis is inverted, so the orientation is
        // mirrored as 3600 minus its current value.
        if (widthPx * heightPx < 0) {
            gvpTextStyle.setOrientation(3600-gvpTextStyle.getOrientation());
        }
    }

    public final Point2 mapVector(float x, float y, boolean applyMatrix) {
        float transformedX = 0, transformedY = 0;

        if (widthPx == 0 || heightPx == 0) {
            return new Point2(transformedX, transformedY);
        }

        // Unlike mapPoint, no origin, offset or clip translation applies here, and the matrix's
        // translation part is also ignored, since only the 2x2 linear entries are read.
        if (applyMatrix) {
            float[] m = new float[9];
            mMatrix.getValues(m);
            transformedX = x * m[0] + y * m[1];
            transformedY = x * m[3] + y * m[4];
        } else {
            float[] m = new float[9];
            mMatrix.getValues(m);
            // Column lengths give the scale magnitude even under rotation. For example, a 90
            // degree rotation has m[0] 0 and m[3] 1, so sx is 1 and the sign and direction of the
            // matrix are lost.
            float sx = (float) Math.sqrt(m[0] * m[0] + m[3] * m[3]);
            float sy = (float) Math.sqrt(m[4] * m[4] + m[1] * m[1]);
            transformedX = x * sx;
            transformedY = y * sy;
        }

        if (transformEnabled == 1) {
            // Each mode applies the same factors as mapPoint without the translations; modes 2 to
            // 6 negate Y so lengths follow the flipped axis.
            switch (mapMode) {
            case 1: {
                transformedX = transformedX * (100.0f * targetNumerator / sourceNumerator);
                transformedY = transformedY * (100.0f * targetDenominator / sourceDenominator);
                break;
            }
            case 3: {
                transformedY = -transformedY;
                break;
            }
            case 6: {
                transformedX = transformedX * (cmPerInch / scaleFactor);
                transformedY = -transformedY * (cmPerInch / scaleFactor);
                break;
            }
            case 4: {
                transformedX = transformedX * (10 * cmPerInch);
                transformedY = -transformedY * (10 * cmPerInch);
                break;
            }
            case 5: {
                transformedX = transformedX * cmPerInch;
                transformedY = -transformedY * cmPerInch;
                break;
            }
            case 2: {
                transformedX = transformedX * 10.0f;
                transformedY = -transformedY * 10.0f;
                break;
            }
            default: {
                float uCoordX = transformedX / widthPx;
                float uCoordY = transformedY / heightPx;

                transformedX = uCoordX * layoutWidth;
                transformedY = uCoordY * layoutHeight;

                transformedX = transformedX * (100.0f * targetNumerator / sourceNumerator);
                transformedY = transformedY * (100.0f * targetDenominator / sourceDenominator);
                break;
            }
            }
        }

        return new Point2(transformedX, transformedY);
    }
}
