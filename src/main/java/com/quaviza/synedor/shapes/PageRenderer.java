package com.quaviza.synedor.shapes;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps decoded picture bitmaps by image name and the rectangle they were drawn for, so a picture
 * drawn again at the same place is not decoded again.
 */
public final class PageRenderer {
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public final synchronized void putBitmap(String name, RectF rect, Bitmap bitmap) {
        this.bitmaps.put(key(name, rect), bitmap);
    }

    public final synchronized Bitmap getBitmap(String name, RectF rect) {
        return this.bitmaps.get(key(name, rect));
    }

    private static String key(String name, RectF rect) {
        return name + '@' + rect.left + ',' + rect.top + ',' + rect.right + ',' + rect.bottom;
    }
}
