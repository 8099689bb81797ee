/*
 * Collects highlight rectangles and tests other rectangles or page elements against them. The list
 * is created on the first add and dropped by clearHighlights, so a null list means no highlights
 * and every test returns false.
 */
package com.quaviza.synedor.paging;

import android.graphics.RectF;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.layout2.PageWindow;

import java.util.ArrayList;

public final class HighlightSet {

    private ArrayList highlights = null;

    public final void addHighlight(RectF rect) {
        if (this.highlights == null) {
            this.highlights = new ArrayList();
        }

        this.highlights.add(rect);
    }

    public final void clearHighlights() {
        this.highlights = null;
    }

    public final boolean intersectsRect(RectF rect, boolean enabled) {
        // A null rect or enabled false returns false without reading the list; otherwise the
        // method returns at the first overlap.
        if (rect != null && enabled) {
            ArrayList list = this.highlights;
            if (list != null && list.size() > 0) {
                for (RectF highlight : (ArrayList<RectF>) this.highlights) {
                    if (DocxStyleUtils.intersects(highlight, rect)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final boolean intersectsElement(PageWindow element, boolean enabled) {
        // Elements with empty bounds never match; all others are tested with the enabled check
        // forced on.
        if (element != null) {
            RectF bounds = element.getBounds();
            if (!bounds.isEmpty()) {
                return this.intersectsRect(bounds, true);
            }
        }

        return false;
    }
}
