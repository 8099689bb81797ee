/*
 * Mutable record of a box's position, size, row and column spans, visibility, selection state and
 * parent box.
 */
package com.quaviza.synedor.layout2;

public final class BoxBounds {
    public float x = 0.0f;
    public float y = 0.0f;
    public float width = 0.0f;
    public float height = 0.0f;
    public int columnSpan = 0;
    public int rowSpan = 0;
    public boolean hidden = false;
    public BoxBounds parent = null;
    public boolean selected = false;
}
