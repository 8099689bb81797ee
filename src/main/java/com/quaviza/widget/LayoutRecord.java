package com.quaviza.widget;

/**
 * A container that places each child by the left and top margins of its MarginLayoutParams, at
 * its measured size, as a FrameLayout does; rightInset is kept free at the right edge.
 */
public class LayoutRecord extends ViewContainer {

    protected int rightInset = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            BaseView child = getChild(i);
            measureChildView(child, widthMeasureSpec, rightInset, heightMeasureSpec, 0);
            LayoutParams params = child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) params;
                width += margins.leftMargin + margins.rightMargin;
                height += margins.topMargin + margins.bottomMargin;
            }
            maxWidth = Math.max(maxWidth, width);
            maxHeight = Math.max(maxHeight, height);
        }
        setMeasuredDimension(resolveSizeAndState(maxWidth + rightInset, widthMeasureSpec, 0),
                resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            BaseView child = getChild(i);
            LayoutParams params = child.getLayoutParams();
            int x = 0;
            int y = 0;
            if (params instanceof MarginLayoutParams) {
                x = ((MarginLayoutParams) params).leftMargin;
                y = ((MarginLayoutParams) params).topMargin;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
