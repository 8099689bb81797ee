/*
 * Base for items kept in a RenderContext: each holds its anchoring character run and a renderType,
 * which stays -1 unless a subclass sets it, and which decides whether needsRender counts the item.
 */
package com.quaviza.render.shape;

import org.apache.poi.hwpf.c.CharacterRunRange;
import org.apache.poi.hwpf.model.shape.DrawingShape;

public class PictureBase {
    public CharacterRunRange hostShape = null;
    protected int renderType = -1;

    /**
     * Subclasses that hold one drawing shape override this; the base holds none.
     */
    public DrawingShape getShape() {
        return null;
    }

    // 判断锚点是否有效
    public final boolean isHostValid() {
        return this.hostShape == null ? false : this.hostShape.isMarkedDeleted();
    }
}
