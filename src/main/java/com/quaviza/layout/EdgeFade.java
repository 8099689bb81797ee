/*
 * Fades a bitmap's border to transparent. Pixels in a band along each edge get their alpha scaled
 * by their distance to that edge, and the result goes into a new ARGB_8888 bitmap.
 */
package com.quaviza.layout;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

public final class EdgeFade
{
    private float fadeWidth;

    public EdgeFade(float fadeWidth)
    {
        this.fadeWidth = fadeWidth;
    }

    public final Bitmap fadeEdges(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect inner = new Rect();
        // The inset is twice the fade width, truncated to an int first, so fadeWidth 5 gives an
        // inset of 10 on every side.
        inner.left = (int)this.fadeWidth << 1;
        inner.top = (int)this.fadeWidth << 1;
        inner.right = width - inner.left;
        inner.bottom = height - inner.top;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // The bounds are inclusive, so pixels on the inner rectangle's own edge keep their
                // alpha.
                if (y >= inner.top && y <= inner.bottom && x >= inner.left && x <= inner.right)
                {
                    continue;
                }
                int index = y * width + x;
                int pixel = pixels[index];
                // Top and bottom bands scale by row distance, side bands by column distance, and
                // corners by the product of both. For example, inset 10, x = 3 in a side band and
                // alpha 255 give ceil(0.3 × 255) = 77.
                int alpha = Color.alpha(pixel);
                // alpha falls off linearly towards the edges; corners combine both directions
                int newAlpha = Math.min(255, Math.max(0, (int)((x > inner.left && x < inner.right) || (y > inner.top && y < inner.bottom) ? ((x > inner.left && x < inner.right) ? Math.ceil((float)(y > inner.top ? height - y : y) / inner.top * alpha) : Math.ceil((float)(x > inner.left ? width - x : x) / inner.left * alpha)) : Math.ceil((float)(y > inner.top ? height - y : y) / inner.top * ((float)(x > inner.left ? width - x : x) / inner.left) * alpha))));
                // The 16777215 mask keeps the RGB bits, and the new alpha replaces the top byte.
                pixels[index] = pixel & 16777215 | newAlpha << 24;
            }
        }
        // The source bitmap is left unmodified.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
