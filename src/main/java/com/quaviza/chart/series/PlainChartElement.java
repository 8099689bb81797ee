/*
 * A StyleMap subtype with no members of its own; everything is inherited.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class PlainChartElement extends StyleMap {
}
