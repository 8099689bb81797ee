/*
 * Holds a group drawing tree with its anchor record; ShapeWalker adds one after walking the tree.
 * renderType 2 makes needsRender count it, while getShape keeps the base null result.
 */
package com.quaviza.render.shape;

import org.apache.poi.hwpf.c.AnchoredDrawing;
import org.apache.poi.hwpf.c.CharacterRunRange;

/**
 * 处理shape
 *
 */
public final class ShapePicture extends PictureBase {
    public org.apache.poi.hwpf.model.shape.GroupDrawingShape                                                  shape       = null;
    private AnchoredDrawing anchor = null;

    public ShapePicture(CharacterRunRange anchorShape, org.apache.poi.hwpf.model.shape.GroupDrawingShape shape, AnchoredDrawing anchor) {
        this.hostShape = anchorShape;
        this.shape = shape;
        this.anchor = anchor;
        renderType = 2;
    }
}
