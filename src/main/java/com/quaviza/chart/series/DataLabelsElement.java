/*
 * Exposes a dLbls element's position and show-flag attributes as raw strings, null when absent;
 * ChartParser turns each flag on only for "1".
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class DataLabelsElement extends StyleMap {

    /**
     * ChartParser passes this value to ChartAttributes.parsePosition.
     */
    public final String getDLblPos() {
        return getAttribute("dLblPos");
    }

    public final String getShowLegendKey() {
        return getAttribute("showLegendKey");
    }

    public final String getShowVal() {
        return getAttribute("showVal");
    }

    public final String getShowCatName() {
        return getAttribute("showCatName");
    }

    public final String getShowSerName() {
        return getAttribute("showSerName");
    }

    public final String getShowPercent() {
        return getAttribute("showPercent");
    }

    public final String getShowBubbleSize() {
        return getAttribute("showBubbleSize");
    }
}
