package com.quaviza.render.shape;

import org.apache.poi.hwpf.c.h;

public final class BooleanPicture extends PictureBase {
    public boolean enabled = false;

    /**
     * renderType stays -1, so this item alone never makes needsRender true.
     */
    public BooleanPicture(h anchorShape, boolean enabled) {
        this.hostShape = anchorShape;
        this.enabled = enabled;
    }

}
