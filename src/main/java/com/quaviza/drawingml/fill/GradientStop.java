package com.quaviza.drawingml.fill;

import com.quaviza.drawingml.StyleMap;

public final class GradientStop extends StyleMap {
}
