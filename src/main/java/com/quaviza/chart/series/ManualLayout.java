package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

/**
 * A c:manualLayout node. ManualLayoutHandler stores layoutTarget, xMode, yMode, wMode, hMode, x,
 * y, w and h as raw attribute strings.
 */
public final class ManualLayout extends StyleMap {
}
