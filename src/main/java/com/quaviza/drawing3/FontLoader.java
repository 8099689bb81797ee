package com.quaviza.drawing3;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces by font name, first from the "fonts/" folder of the given assets (.ttf, then
 * .otf), else from the system fonts, and keeps each one for later calls.
 */
public final class FontLoader {
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public final Typeface getTypeface(String name, AssetManager assets) {
        if (name == null) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = this.typefaces.get(name);
        if (typeface == null) {
            typeface = fromAssets(name, assets);
            if (typeface == null) {
                typeface = Typeface.create(name, Typeface.NORMAL);
            }
            this.typefaces.put(name, typeface);
        }
        return typeface;
    }

    private static Typeface fromAssets(String name, AssetManager assets) {
        if (assets == null) {
            return null;
        }
        for (String ext : new String[] {".ttf", ".otf"}) {
            try {
                return Typeface.createFromAsset(assets, "fonts/" + name + ext);
            } catch (RuntimeException e) {
                // not among the assets under this extension
            }
        }
        return null;
    }
}
