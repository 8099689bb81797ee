/*
 * Holds twenty stock brushes and pens, built once at class load, and looks them up by a type code
 * whose top bit is set.
 */
package com.quaviza.graphics.canvas;

import android.graphics.Color;

import com.quaviza.render2.RenderMarker;
import com.quaviza.brush.BitmapBrush;
import com.quaviza.brush.BmpPen;

public final class DefaultElements {
    private static final RenderMarker[] PRESETS = new RenderMarker[0x14];

    public static RenderMarker getPreset(int type) {
        // XOR clears that bit, so 0x80000005 gives index 5, while a plain 5 turns negative and
        // returns null.
        int index = type ^ 0x80000000; // flip the top bit
        if (index < 0 || index >= PRESETS.length) {
            return null;
        }
        return PRESETS[index];
    }

    static {
        // Slots never assigned, such as 9 or 15, stay null too.
        int black = Color.rgb(0, 0, 0);
        PRESETS[0] = new BitmapBrush(0, Color.WHITE, 0);
        PRESETS[1] = new BitmapBrush(0, Color.rgb(192, 192, 192), 0);
        PRESETS[2] = new BitmapBrush(0, Color.GRAY, 0);
        PRESETS[3] = new BitmapBrush(0, Color.rgb(64, 64, 64), 0);
        PRESETS[4] = new BitmapBrush(0, black, 0);
        PRESETS[5] = new BitmapBrush(1, black, 0);
        PRESETS[6] = new BmpPen(0, 1, Color.WHITE);
        PRESETS[7] = new BmpPen(0, 1, Color.BLACK);
        PRESETS[8] = new BmpPen(5, 1, black);
        PRESETS[10] = null;
        PRESETS[11] = null;
        PRESETS[12] = null;
        PRESETS[13] = null;
        PRESETS[14] = null;
        PRESETS[16] = null;
        PRESETS[17] = null;
    }
}
