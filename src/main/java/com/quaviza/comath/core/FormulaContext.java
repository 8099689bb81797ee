package com.quaviza.comath.core;

import android.graphics.Typeface;

import com.quaviza.common.Context;

import java.util.HashMap;

/**
 * The formula engine's environment for one document: the typefaces formulas are set in and the
 * font that turns characters into atoms. A Context hands out one through getHelper().
 */
public final class FormulaContext {
    private final Context context;
    private final MathFont fontWrapper;
    private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public FormulaContext(Context context) {
        this.context = context;
        this.fontWrapper = new MathFont(this);
    }

    public final MathFont getFontWrapper() {
        return this.fontWrapper;
    }

    /**
     * The typeface for a run: the named family loaded through the Context, or the serif face when
     * the family is null or cannot be loaded, in the given weight and slant.
     */
    public final Typeface getTypeface(String family, boolean bold, boolean italic) {
        String key = family + "|" + bold + "|" + italic;
        Typeface typeface = this.typefaces.get(key);
        if (typeface == null) {
            Typeface base = family != null ? this.context.loadTypeface(family) : null;
            int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
            typeface = Typeface.create(base != null ? base : Typeface.SERIF, style);
            this.typefaces.put(key, typeface);
        }
        return typeface;
    }
}
