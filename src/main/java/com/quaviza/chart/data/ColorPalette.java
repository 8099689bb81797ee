/*
 * Hands out default series colors from a fixed list of ten RGB values, built on the first getColor
 * call and reused by index afterwards.
 */
package com.quaviza.chart.data;

import android.graphics.Color;

import java.util.ArrayList;

public final class ColorPalette {
    private static ArrayList palette;

    public static int getColor(int index) {
        if (palette == null) {
            palette = new ArrayList();
            palette.add(Color.rgb(69, 114, 167));
            palette.add(Color.rgb(170, 70, 67));
            palette.add(Color.rgb(137, 165, 78));
            palette.add(Color.rgb(113, 88, 143));
            palette.add(Color.rgb(65, 152, 175));
            palette.add(Color.rgb(219, 132, 61));
            palette.add(Color.rgb(147, 169, 207));
            palette.add(Color.rgb(209, 147, 146));
            palette.add(Color.rgb(185, 205, 150));
            palette.add(Color.rgb(169, 155, 189));
        }
        // indices past the end wrap around to the first color
        return ((Integer) palette.get(index % palette.size())).intValue();
    }

    public static int getPaletteSize() {
        // Reports 10 before the list exists, matching the ten colors getColor adds.
        return palette == null ? 10 : palette.size();
    }
}
