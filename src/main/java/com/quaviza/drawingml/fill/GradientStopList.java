package com.quaviza.drawingml.fill;

import com.quaviza.drawingml.StyleMap;

public final class GradientStopList extends StyleMap {
}
