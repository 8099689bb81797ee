package com.quaviza.geometry;

/**
 * A width and height in device or logical units, filled in by the metafile state calls that hand
 * back the size they replace (window and viewport extents).
 */
public final class ClipRegion {
    public int width;
    public int height;
}
