/*
 * Records where one item sits during layout: its page layout, page index and bounds, plus allowed
 * and forced flags that decide whether it is skipped. setLocation must run before isAllowedOnPage
 * or shouldSkip, because both call methods on the stored element, which starts null.
 */
package com.quaviza.synedor.layout2;

import android.graphics.RectF;

import com.quaviza.drawing3.Drawable;

public final class LayoutState {
    private PageLayout2 element = null;
    private int pageIndex = -1;
    private RectF bounds = null;
    public float scale = -1.0f;
    RenderState pageState = null;
    TabStopList tabStops = null;
    private boolean allowed = true;
    private boolean forced = false;
    BoxBounds margins = null;

    public final boolean isAllowed() {
        return this.allowed;
    }

    public final void setAllowed(boolean z) {
        this.allowed = z;
    }

    /**
     * Always resets forced to false; the argument has no effect.
     */
    public final void clearForced(boolean z) {
        this.forced = false;
    }

    public final boolean isForced() {
        return this.forced;
    }

    public final void setLocation(PageLayout2 pageLayout2, int i, RectF rectF) {
        this.element = pageLayout2;
        this.pageIndex = i;
        this.bounds = rectF;
    }

    public final PageLayout2 getElement() {
        return this.element;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final RectF getBounds() {
        return this.bounds;
    }

    public final boolean isAllowedOnPage() {
        return this.element.isCurrentSection() && this.allowed;
    }

    /**
     * Checks the cases in order and returns true at the first match: forced, allowed within the
     * current section, a Drawable model, or an empty element. Only when none of them holds is the
     * item kept.
     */
    public final boolean shouldSkip() {
        if (this.forced) {
            return true;
        }
        if (this.allowed && this.element.isCurrentSection()) {
            return true;
        }
        if (this.element.getModel() instanceof Drawable) {
            return true;
        }
        if (this.element.isEmpty()) {
            return true;
        }
        return false;
    }
}
