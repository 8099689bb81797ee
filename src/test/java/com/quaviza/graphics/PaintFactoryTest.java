package com.quaviza.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each pattern pixel of a fill becomes a square as wide as the screen density; a pattern number with
 * no tile fills with the background color alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintFactoryTest {
    private static final int LIGHT_VERTICAL = 15;

    private static String row(int type, float density, int y) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawRect(0, 0, 20, 20, PaintFactory.create(type, Color.WHITE, Color.BLACK, density));
        StringBuilder pixels = new StringBuilder();
        for (int x = 0; x < 20; x++) {
            pixels.append(bitmap.getPixel(x, y) == Color.BLACK ? '#' : '.');
        }
        return pixels.toString();
    }

    @Test
    public void patternPixelsGrowWithScreenDensity() {
        assertEquals("#...#...#...#...#...", row(LIGHT_VERTICAL, 1f, 3));
        assertEquals("##......##......##..", row(LIGHT_VERTICAL, 2f, 3));
    }

    @Test
    public void patternWithoutTileFillsWithBackground() {
        assertEquals("....................", row(-1, 1f, 3));
    }
}
