package com.quaviza.widget;

import android.view.View.MeasureSpec;
import android.view.ViewGroup;


/**
 * A container that stacks its children in a row (orientation 0) or a column (orientation 1), as a
 * LinearLayout does. Children with a weight share the space the others leave, in proportion to
 * their weights.
 */
public class ComponentBase extends ViewContainer {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean vertical = orientation == VERTICAL;
        int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
        int crossSpec = vertical ? widthMeasureSpec : heightMeasureSpec;
        int mainMode = MeasureSpec.getMode(mainSpec);
        int used = 0;
        int across = 0;
        float totalWeight = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            BaseView child = getChild(i);
            LayoutParams params = child.getLayoutParams();
            // Weighted children wait for the space the others leave, unless there is no limit.
            if (params.weight > 0f && mainMode != MeasureSpec.UNSPECIFIED) {
                totalWeight += params.weight;
                used += mainMargins(params);
                continue;
            }
            if (vertical) {
                measureChildView(child, widthMeasureSpec, 0, heightMeasureSpec, used);
            } else {
                measureChildView(child, widthMeasureSpec, used, heightMeasureSpec, 0);
            }
            used += mainSize(child) + mainMargins(params);
            across = Math.max(across, crossSize(child) + crossMargins(params));
        }
        if (totalWeight > 0f) {
            int free = Math.max(0, MeasureSpec.getSize(mainSpec) - used);
            for (int i = 0; i < getChildCount(); i++) {
                BaseView child = getChild(i);
                LayoutParams params = child.getLayoutParams();
                if (params.weight <= 0f) {
                    continue;
                }
                int share = (int) (free * params.weight / totalWeight);
                free -= share;
                totalWeight -= params.weight;
                int mainChildSpec = MeasureSpec.makeMeasureSpec(share, MeasureSpec.EXACTLY);
                int crossChildSpec = ViewGroup.getChildMeasureSpec(crossSpec, crossMargins(params),
                        vertical ? params.width : params.height);
                if (vertical) {
                    child.measure(crossChildSpec, mainChildSpec);
                } else {
                    child.measure(mainChildSpec, crossChildSpec);
                }
                used += share;
                across = Math.max(across, crossSize(child) + crossMargins(params));
            }
        }
        if (vertical) {
            setMeasuredDimension(resolveSizeAndState(across, widthMeasureSpec, 0),
                    resolveSizeAndState(used, heightMeasureSpec, 0));
        } else {
            setMeasuredDimension(resolveSizeAndState(used, widthMeasureSpec, 0),
                    resolveSizeAndState(across, heightMeasureSpec, 0));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int position = 0;
        for (int i = 0; i < getChildCount(); i++) {
            BaseView child = getChild(i);
            LayoutParams params = child.getLayoutParams();
            int leftMargin = 0;
            int topMargin = 0;
            if (params instanceof MarginLayoutParams) {
                leftMargin = ((MarginLayoutParams) params).leftMargin;
                topMargin = ((MarginLayoutParams) params).topMargin;
            }
            if (orientation == VERTICAL) {
                int y = position + topMargin;
                child.layout(leftMargin, y, leftMargin + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            } else {
                int x = position + leftMargin;
                child.layout(x, topMargin, x + child.getMeasuredWidth(), topMargin + child.getMeasuredHeight());
            }
            position += mainSize(child) + mainMargins(params);
        }
    }

    private int mainSize(BaseView child) {
        return orientation == VERTICAL ? child.getMeasuredHeight() : child.getMeasuredWidth();
    }

    private int crossSize(BaseView child) {
        return orientation == VERTICAL ? child.getMeasuredWidth() : child.getMeasuredHeight();
    }

    private int mainMargins(LayoutParams params) {
        if (!(params instanceof MarginLayoutParams)) {
            return 0;
        }
        MarginLayoutParams margins = (MarginLayoutParams) params;
        return orientation == VERTICAL ? margins.topMargin + margins.bottomMargin
                : margins.leftMargin + margins.rightMargin;
    }

    private int crossMargins(LayoutParams params) {
        if (!(params instanceof MarginLayoutParams)) {
            return 0;
        }
        MarginLayoutParams margins = (MarginLayoutParams) params;
        return orientation == VERTICAL ? margins.leftMargin + margins.rightMargin
                : margins.topMargin + margins.bottomMargin;
    }
}
