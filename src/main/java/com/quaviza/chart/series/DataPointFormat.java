/*
 * Declares a StyleMap subclass that adds no fields or methods.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class DataPointFormat extends StyleMap {}
