package com.quaviza.synedor.layout2;

import com.quaviza.drawing3.Renderer;
import com.quaviza.layout.Shading;

public final class Appearance {
    public Renderer outline = null;
    public Shading shading = null;

    /**
     * Fills only the gaps in this appearance from the given one, so values already set here always
     * win; a null argument changes nothing.
     */
    public final void merge(Appearance appearance) {
        if (appearance == null) {
            return;
        }
        // With no outline of its own, this shares the other's outline object rather than copying
        // it, so later edits affect both.
        if (this.outline == null) {
            this.outline = appearance.outline;
        } else if (appearance.outline != null) {
            if (this.outline.fill == null) {
                this.outline.fill = appearance.outline.fill;
            }
            if (this.outline.left == null) {
                this.outline.left = appearance.outline.left;
            }
            if (this.outline.right == null) {
                this.outline.right = appearance.outline.right;
            }
            if (this.outline.top == null) {
                this.outline.top = appearance.outline.top;
            }
            if (this.outline.bottom == null) {
                this.outline.bottom = appearance.outline.bottom;
            }
            if (this.outline.startCap == null) {
                this.outline.startCap = appearance.outline.startCap;
            }
            if (this.outline.endCap == null) {
                this.outline.endCap = appearance.outline.endCap;
            }
        }
        // Same sharing applies to shading; when it is taken whole there is nothing left to merge,
        // hence the early return.
        if (this.shading == null) {
            this.shading = appearance.shading;
            return;
        }
        if (appearance.shading != null) {
            // A color of 0 counts as unset here, so an explicit 0 color is overwritten by the
            // other appearance's color.
            if (this.shading.color == 0) {
                this.shading.color = appearance.shading.color;
            }
            if (this.shading.style == Shading.NONE) {
                this.shading.style = appearance.shading.style;
            }
            if (this.shading.pattern == Shading.NONE) {
                this.shading.pattern = appearance.shading.pattern;
            }
        }
    }
}
