/*
 * Holds a paragraph's run properties and a font size, and derives a scaled size by multiplying
 * that size by a per-font ratio.
 */
package com.quaviza.layout;

import android.text.TextUtils;

public final class ParaStyle {
    /**
     * Ratios for specific font names, matched case-insensitively; the first match wins.
     */
    private static FontRatio[] fontRatios = new FontRatio[]{new FontRatio("方正兰亭超细黑简体", 1.3626F), new FontRatio("方正粗黑宋简体", 1.6222F), new FontRatio("微软雅黑", 1.6222F), new FontRatio("微软雅黑 Light", 1.6222F)};
    public RunProperties runProps = null;
    public float size = 20.0F;
    public float scaledSize = 20.0F;

    public ParaStyle() {
        this.runProps = new RunProperties();
    }

    /**
     * A null argument is replaced, so runProps is not null after either constructor.
     */
    public ParaStyle(RunProperties props) {
        this.runProps = props;
        if (this.runProps == null) {
            this.runProps = new RunProperties();
        }

    }

    public final void copyFrom(ParaStyle source) {
        if (source != null) {
            if (this.runProps != null) {
                this.runProps.copyFrom(source.runProps);
            }

            this.size = source.size;
            this.scaledSize = source.scaledSize;
        }
    }

    public final float getScaledSize() {
        return this.applySize(this.runProps.size);
    }

    /**
     * Stores nsize as size and nsize times the ratio as scaledSize, then returns the latter; 20
     * with an unlisted font gives 24.76.
     */
    public final float applySize(float nsize) {
        float ratio = ratioFor((this.runProps.fonts != null?this.runProps.fonts.getResolvedFont():null));
        this.size = nsize;
        this.scaledSize = nsize * ratio;
        return this.scaledSize;
    }

    /**
     * Null, empty or unlisted names fall back to 1.238.
     */
    private static float ratioFor(String fontName) {
        if (!TextUtils.isEmpty(fontName)) {
            FontRatio[] ratios = fontRatios;
            int n = ratios.length;

            for(int i = 0; i < n; ++i) {
                FontRatio fr = ratios[i];
                if (fontName.equalsIgnoreCase(fr.name)) {
                    return fr.ratio;
                }
            }
        }

        return 1.238F;
    }
}
