/*
 * Chart cache point whose value is the text of its v child.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class CachePoint extends StyleMap {
    public final String getValue2() {
        StyleMap p = getChild("v");
        return p != null ? p.value : null;
    }
}
