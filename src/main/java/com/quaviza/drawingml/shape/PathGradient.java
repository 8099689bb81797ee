package com.quaviza.drawingml.shape;

import com.quaviza.drawingml.StyleMap;

public final class PathGradient extends StyleMap {
}
