package com.quaviza.widget;

/**
 * The size a view asks of its container: a size in pixels, MATCH_PARENT (-1) or WRAP_CONTENT
 * (-2), and the weight a ComponentBase shares its free space by.
 */
public class LayoutParams {
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    public int width;
    public int height;
    public float weight = 0f;

    public LayoutParams(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
