package com.quaviza.color;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.quaviza.render.ColorAdjuster;

public final class ShadingUtil {
    /** Side of the pattern tile in pixels at scale 1. */
    private static final int TILE = 8;
    /** Ordered-dither thresholds, 0 to 63, so each share of pattern pixels is spread evenly. */
    private static final int[] DITHER = {
        0, 32, 8, 40, 2, 34, 10, 42,
        48, 16, 56, 24, 50, 18, 58, 26,
        12, 44, 4, 36, 14, 46, 6, 38,
        60, 28, 52, 20, 62, 30, 54, 22,
        3, 35, 11, 43, 1, 33, 9, 41,
        51, 19, 59, 27, 49, 17, 57, 25,
        15, 47, 7, 39, 13, 45, 5, 37,
        63, 31, 55, 23, 61, 29, 53, 21
    };

    private ShadingUtil() {
    }

    /**
     * The share of the pattern colour, in percent, that a shading value stands for: "pct25" gives
     * 25, "solid" 100, "clear", "nil" and null 0; the thin stripe and cross patterns 25 and the
     * other stripe and cross patterns 50.
     */
    public static int percentOf(String value) {
        if (value == null || value.equals("clear") || value.equals("nil")) {
            return 0;
        }
        if (value.equals("solid")) {
            return 100;
        }
        if (value.startsWith("pct")) {
            try {
                return Math.max(0, Math.min(100, Integer.parseInt(value.substring(3))));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return value.startsWith("thin") ? 25 : 50;
    }

    public static float fractionOf(String value) {
        return percentOf(value) / 100.0F;
    }

    /**
     * A paint that tiles the fill colour with percent of its pixels in the pattern colour, spread
     * evenly; scale enlarges the tile.
     */
    public static Paint createPattern(int percent, int fillColor, int patternColor, float scale) {
        int cell = Math.max(1, Math.round(scale));
        Bitmap tile = Bitmap.createBitmap(TILE * cell, TILE * cell, Bitmap.Config.ARGB_8888);
        int limit = Math.round(percent * 64 / 100.0F);
        for (int y = 0; y < TILE * cell; y++) {
            for (int x = 0; x < TILE * cell; x++) {
                int threshold = DITHER[(y / cell) * TILE + (x / cell)];
                tile.setPixel(x, y, threshold < limit ? patternColor : fillColor);
            }
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        return paint;
    }

    /**
     * The theme colour lightened by a 0..255 tint (w:themeFillTint), as the shading's solid colour
     * is; a null tint leaves it as it is.
     */
    public static Integer tintColor(Integer color, Integer tint) {
        if (color == null || tint == null) {
            return color;
        }
        ColorAdjuster adjuster = new ColorAdjuster(color.intValue());
        adjuster.screen((int) (((float) tint.intValue() / 255.0F) * 100000.0F));
        return Integer.valueOf(adjuster.getColor());
    }

    public static int autoContrast(int color) {
        double luminance = (0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color)) / 255.0;
        return luminance < 0.5 ? Color.WHITE : Color.BLACK;
    }
}
