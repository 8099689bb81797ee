/*
 * Merges two drawing appearances, an outline style and a shading color state, keeping the
 * receiver's own values and filling only its unset parts from the other.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.drawing3.ColorState;
import com.quaviza.drawing3.ElementStyle;

public final class Appearance {
    public ElementStyle outline = null;
    public ColorState shading = null;

    /**
     * A null argument changes nothing. When this outline is null, the other's object is taken as
     * is, so both Appearances then share it and later fills write into that shared object.
     * Otherwise each of the seven style fields is copied only where this side's field is null.
     */
    public final void merge(Appearance appearance) {
        if (appearance == null) {
            return;
        }
        if (this.outline == null) {
            this.outline = appearance.outline;
        } else if (appearance.outline != null) {
            if (this.outline.element == null) {
                this.outline.element = appearance.outline.element;
            }
            if (this.outline.topStyle == null) {
                this.outline.topStyle = appearance.outline.topStyle;
            }
            if (this.outline.bottomStyle == null) {
                this.outline.bottomStyle = appearance.outline.bottomStyle;
            }
            if (this.outline.leftStyle == null) {
                this.outline.leftStyle = appearance.outline.leftStyle;
            }
            if (this.outline.rightStyle == null) {
                this.outline.rightStyle = appearance.outline.rightStyle;
            }
            if (this.outline.innerStyle == null) {
                this.outline.innerStyle = appearance.outline.innerStyle;
            }
            if (this.outline.outerStyle == null) {
                this.outline.outerStyle = appearance.outline.outerStyle;
            }
        }
        if (this.shading == null) {
            this.shading = appearance.shading;
            return;
        }
        // Color 0 and an alpha equal to ColorState.DEFAULT_ALPHA count as unset. With color 0 here
        // and 0x3366CC there, this shading takes 0x3366CC, but a nonzero color here is kept.
        if (appearance.shading != null) {
            if (this.shading.color == 0) {
                this.shading.color = appearance.shading.color;
            }
            if (this.shading.fillAlpha == ColorState.DEFAULT_ALPHA) {
                this.shading.fillAlpha = appearance.shading.fillAlpha;
            }
            if (this.shading.strokeAlpha == ColorState.DEFAULT_ALPHA) {
                this.shading.strokeAlpha = appearance.shading.strokeAlpha;
            }
        }
    }
}
