package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

public final class ArcTo extends StyleMap {
    /** True when the arc begins a new figure (VML al) instead of joining the pen by a line. */
    public boolean moveToStart;
}
