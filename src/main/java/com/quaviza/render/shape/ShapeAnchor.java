package com.quaviza.render.shape;

import org.apache.poi.hwpf.c.h;
import org.apache.poi.hwpf.model.shape.d;

/**
 * 处理shape，不是处理组合shape
 *
 */
public final class ShapeAnchor extends PictureBase {
    public org.apache.poi.hwpf.model.shape.d                                              shape       = null;

    /**
     * renderType stays -1, so adding this anchor does not by itself make needsRender true.
     */
    public ShapeAnchor(h anchorShape, org.apache.poi.hwpf.model.shape.d shape) {
        this.hostShape = anchorShape;
        this.shape = shape;
    }

    @Override
    public final d getShape() {
        return this.shape;
    }

}
