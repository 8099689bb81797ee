/*
 * Reads text from a tx element in three ways. Rich text and its run properties come from the rich
 * TextBody child. A literal comes from the v child. A cached value comes from strRef/strCache.
 * Each getter returns null when the child it needs is missing, and ChartTitleElement tries
 * getRichText before getStrRefText.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class SeriesTextElement extends StyleMap {

    public final String getRichText() {
        TextBody rich = (TextBody) getChild("rich");
        if (rich != null) {
            return rich.getText();
        }
        return null;
    }

    public final StyleMap getRichBody() {
        TextBody rich = (TextBody) getChild("rich");
        if (rich != null) {
            return rich.getDefaultRunProps();
        }
        return null;
    }

    public final StyleMap getRichProperties() {
        TextBody rich = (TextBody) getChild("rich");
        if (rich != null) {
            return rich.getFirstRun();
        }
        return null;
    }

    public final String getText() {
        StyleMap v = getChild("v");
        if (v != null) {
            return v.getValue();
        }
        return null;
    }

    public final String getStrRefText() {
        StyleMap strRef = getChild("strRef");
        if (strRef != null) {
            StyleMap strCach = strRef.getChild("strCache");
            if (strCach != null) {
                // Only the point at index 0 is read; later cached points are ignored.
                CachePoint pt = (CachePoint) strCach.getChildAt(0);
                if (pt != null) {
                    return pt.getValue2();
                }
            }
        }
        return null;
    }
}
