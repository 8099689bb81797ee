package com.quaviza.render.style;

import android.text.TextUtils;

/**
 * A builder that resolves the offsets of two arrow styles:
 * the first style is looked up in the large offsets, the second one in the small offsets.
 * {@code
 * arrowStyleBuilder = new ArrowStyleBuilder().setStyles("in", "cross").resolve();
 * }
 */
public final class ArrowStyleBuilder {

    private float startX = 0, endX = 0;
    private float startY = 0, endY = 0;
    private String startStyle = null, endStyle = null;

    /** Set the two arrow styles. */
    public final ArrowStyleBuilder setStyles(final String startStyle, final String endStyle) {
        this.startStyle = startStyle;
        this.endStyle = endStyle;
        return this;
    }

    /** Resolve the offsets of the styles that are set. */
    public final ArrowStyleBuilder resolve() {

        // A null or empty style leaves its two offsets unchanged. A style that is not in the table
        // returns null from the map and throws NullPointerException.
        if(!TextUtils.isEmpty(startStyle)) {
            // X and Y here name the two styles, not axes. For example, "in" and "cross" give
            // startX 0, endX 6, startY 3 and endY 3.
            startX = ((float[]) ArrowStyles.arrowOffsetsLarge.get(startStyle))[0];
            endX = ((float[]) ArrowStyles.arrowOffsetsLarge.get(startStyle))[1];
        }
        if(!TextUtils.isEmpty(endStyle)) {
            startY = ((float[]) ArrowStyles.arrowOffsetsSmall.get(endStyle))[0];
            endY = ((float[]) ArrowStyles.arrowOffsetsSmall.get(endStyle))[1];
        }

        return this;
    }

    public final float getStartX() { return startX; }
    public final float getEndX() { return endX; }
    public final float getStartY() { return startY; }
    public final float getEndY() { return endY; }


}
