/*
 * Indexed RenderMarker slots sized twice the given size plus 256, so size 10 gives 276;
 * out-of-range indices throw.
 */
package com.quaviza.graphics.canvas;

import com.quaviza.render2.RenderMarker;

public final class ElementTable {
    private RenderMarker[] elements;

    public ElementTable(int size) {
        elements = new RenderMarker[(size << 1) + 0x100];
    }

    public final RenderMarker getElement(int index) {
        return elements[index];
    }

    public final void setElement(int index, RenderMarker type) {
        elements[index] = type;
    }
}
