/*
 * Reads the point indexes, point values and format code of a series data element from its
 * children.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class SeriesData extends StyleMap {
    public final String getIdx(int index) {
        StyleMap p = getChildAt(index);
        return p != null ? p.getAttribute("idx") : null;
    }

    public final String getPointValue(int index, boolean isTime) {
        StyleMap p = getChildAt(index);
        // The child at index must be a CachePoint, or the cast throws; an index with no child
        // gives null.
        return p != null ? ((CachePoint) p).getValue2() : null;
    }

    public final String getFormatCode() {
        StyleMap p = getChild("formatCode");
        return p != null ? p.value : null;
    }
}
