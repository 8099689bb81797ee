/*
 * Describes a blurred, offset glow. Angle and distance give an offset scaled by offsetScale, which
 * is computed once and cached. The style is applied to a Paint as a shadow layer, or as colour
 * plus blur mask, or is used to grow drawing bounds.
 */
package com.quaviza.layout;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public final class GlowStyle
{
    public float angle;

    public float blurRadius;

    public int color;

    public float distance;

    public float offsetScale;

    private PointF offset;

    public GlowStyle()
    {
        this.offsetScale = 0.5F;
    }

    public final void setPaint(Paint paint)
    {
        PointF offset = this.getOffset();
        paint.setShadowLayer(this.blurRadius, offset.x, offset.y, this.color);
    }

    public final void applyColorAndBlur(Paint paint, float alphaFactor)
    {
        int color = this.color;
        // The colour's alpha is multiplied by alphaFactor and rounded, while the RGB bits are
        // kept, so alpha 200 with factor 0.5 gives 100.
        paint.setColor(Math.round(((float)Color.alpha(color) * alphaFactor)) << 24 | color & 16777215);
        paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
    }

    public final PointF getOffset()
    {
        // The first computed offset is cached, so later changes to angle, distance or offsetScale
        // don't alter it.
        PointF offset = this.offset;
        if (offset != null)
        {
            return offset;
        }
        offset = this.computeOffset(0.0F);
        this.offset = offset;
        return offset;
    }

    // the parameter is not used; the angle is given in degrees
    private PointF computeOffset(float ignored)
    {
        // Angle 0, distance 10 and offsetScale 0.5 give the offset (5, 0), and angle 90 gives
        // about (0, 5).
        float radians = (float)(3.141592653589793D * (double)(this.angle / 180.0F));
        float distance = this.distance;
        float cos = (float)Math.cos((double)radians);
        float distanceY = this.distance;
        float sin = (float)Math.sin((double)radians);
        return new PointF(distance * cos * this.offsetScale, distanceY * sin * this.offsetScale);
    }

    public final RectF inflateBounds(RectF bounds)
    {
        // A fully transparent colour returns the same bounds object, not a copy.
        if (Color.alpha(this.color) == 0)
        {
            return bounds;
        }
        RectF inflated = new RectF(bounds);
        PointF offset = this.getOffset();
        inflated.offset(offset.x, offset.y);
        // Bounds (0, 0, 100, 50) with offset (5, 0) and blur radius 4 become (1, -4, 109, 54).
        inflated.left = inflated.left - this.blurRadius;
        inflated.top = inflated.top - this.blurRadius;
        inflated.bottom = inflated.bottom + this.blurRadius;
        inflated.right = inflated.right + this.blurRadius;
        return inflated;
    }
}
