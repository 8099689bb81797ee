/*
 * StyleMap subclass that only inherits; it declares no fields or methods.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class ChartNodeElement extends StyleMap {
}
