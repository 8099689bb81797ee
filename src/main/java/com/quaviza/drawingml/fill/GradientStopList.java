package com.quaviza.drawingml.fill;

import com.quaviza.drawingml.StyleMap;

/**
 * The stops of a gradient (a:gsLst).
 */
public final class GradientStopList extends StyleMap {
}
