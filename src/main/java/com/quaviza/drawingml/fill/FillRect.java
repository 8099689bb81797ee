package com.quaviza.drawingml.fill;

import com.quaviza.drawingml.StyleMap;

/**
 * The a:stretch element of a picture fill.
 */
public final class FillRect extends StyleMap {

    /**
     * The fillRect child: where the stretched picture goes, as insets; null when absent.
     */
    public final SrcRectNode getSrcRect() {
        return (SrcRectNode) getChild("fillRect");
    }
}
