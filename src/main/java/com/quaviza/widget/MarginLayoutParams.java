package com.quaviza.widget;

/**
 * Layout params with margins; a LayoutRecord places its children by their left and top margins.
 */
public class MarginLayoutParams extends LayoutParams {
    public int leftMargin = 0;
    public int topMargin = 0;
    public int rightMargin = 0;
    public int bottomMargin = 0;

    public MarginLayoutParams(int width, int height) {
        super(width, height);
    }
}
