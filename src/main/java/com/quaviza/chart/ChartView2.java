/*
 * Hosts a ChartLayout inside a bounds rectangle, attaches itself to every view in the layout's
 * tree, and forwards measure, layout and draw to the layout. Each forwarding call does nothing
 * until both a view and bounds are set.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.widget.BaseView;
import com.quaviza.widget.ViewContainer;

public final class ChartView2
{
    public float minValue;
    public float maxValue;
    private RectF bounds;
    private ChartLayout view;

    public ChartView2()
    {
        // Both limits start as NaN, so any comparison against them is false until they are
        // assigned.
        minValue = Float.NaN;
        maxValue = Float.NaN;
    }

    public final void setBounds(RectF bounds)
    {
        this.bounds = bounds;
    }

    /**
     * Reads the layout's fill style; setView must have been called first.
     */
    public final DocElement getItem()
    {
        return view.fillStyle;
    }

    public final Renderer getItemStyle()
    {
        return view.lineStyle;
    }

    public final void invalidateView()
    {
        if (this.view != null)
            this.view.buildLayout();
    }

    public final void measureView()
    {
        if ((this.view != null) && (this.bounds != null))
        {
            // exact measure specs for the bounds size
            int i = (int)this.bounds.width() + 1073741824;
            int j = (int)this.bounds.height() + 1073741824;
            this.view.measure(i, j);
        }
    }

    public final void layoutView()
    {
        if ((this.view != null) && (this.bounds != null))
            this.view.layout((int)this.bounds.left, (int)this.bounds.top, (int)this.bounds.right, (int)this.bounds.bottom);
    }

    public final void draw(Canvas canvas)
    {
        if ((this.view != null) && (this.bounds != null))
            this.view.draw(canvas);
    }

    /**
     * Width and height read bounds directly, so bounds must be set before either is called.
     */
    public final int getWidth()
    {
        return (int)(this.bounds.right - this.bounds.left);
    }

    public final int getHeight()
    {
        return (int)(this.bounds.bottom - this.bounds.top);
    }

    public final void setView(ChartLayout view)
    {
        this.view = view;
        attachChildren(view);
    }

    private void attachChildren(ViewContainer container)
    {
        // Depth first: each container attaches before its children, nested containers recurse, and
        // other children attach directly.
        if (container != null)
        {
            container.attach(this);
            int i = 0;
            while (i < container.getChildCount())
            {
                BaseView child = container.getChild(i);
                if ((child instanceof ViewContainer))
                    attachChildren((ViewContainer)child);
                else
                    child.attach(this);
                i++;
            }
        }
    }
}
