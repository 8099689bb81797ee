package com.quaviza.drawing3;

import android.graphics.RectF;

/**
 * The band of a text line that floating objects are tested against when text wraps around them.
 * Components and cursors that overlap the band from top to bottom report the stretch they cover;
 * the layout then moves the band down by spacing when no room is left in it.
 */
public final class HitCollector {
    public float left;
    public float top;
    public float right;
    public float bottom;
    /** Gap kept below an obstacle when the band is moved under it. */
    public float spacing;
    /** Which objects count as obstacles: in mode 2 objects that wrap text are left out. */
    public int mode;
    /** Set when text may flow on both sides of a tight or through-wrapped object. */
    public boolean sideWrap;

    public HitCollector(RectF band, float spacing, int mode, boolean sideWrap) {
        this.left = band.left;
        this.top = band.top;
        this.right = band.right;
        this.bottom = band.bottom;
        this.spacing = spacing;
        this.mode = mode;
        this.sideWrap = sideWrap;
    }

    public HitCollector(RectF band, float spacing, boolean sideWrap) {
        this(band, spacing, 0, sideWrap);
    }
}
