/*
 * Pairs an anchor run with a single drawing shape; ShapeProcessor adds one to the context after
 * walking the shape's text box. renderType stays -1, so needsRender does not count it.
 */
package com.quaviza.render.shape;

import org.apache.poi.hwpf.c.CharacterRunRange;
import org.apache.poi.hwpf.model.shape.DrawingShape;

/**
 * 处理shape，不是处理组合shape
 *
 */
public final class ShapeAnchor extends PictureBase {
    public org.apache.poi.hwpf.model.shape.DrawingShape                                              shape       = null;

    public ShapeAnchor(CharacterRunRange anchorShape, org.apache.poi.hwpf.model.shape.DrawingShape shape) {
        this.hostShape = anchorShape;
        this.shape = shape;
    }

    @Override
    public final DrawingShape getShape() {
        return this.shape;
    }

}
