package com.quaviza.comath;

/**
 * Padding around a formula icon, in pixels. The constructor takes top, left, bottom, right.
 */
public final class Insets {
    public int top;
    public int left;
    public int bottom;
    public int right;

    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
