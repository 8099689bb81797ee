/*
 * StyleMap subclass carrying no members beyond what it inherits.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class SimpleChartElement extends StyleMap {
}
