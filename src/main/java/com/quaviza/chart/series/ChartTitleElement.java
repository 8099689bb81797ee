/*
 * Gets a title's text from its tx child, preferring rich text over the first cached
 * string-reference value; null without tx.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class ChartTitleElement extends StyleMap {

    public final String getTitleText() {
        SeriesTextElement tx = (SeriesTextElement) getChild("tx");
        if (tx != null) {
            String richText = tx.getRichText();
            return richText == null ? tx.getStrRefText() : richText;
        }
        return null;
    }
}
