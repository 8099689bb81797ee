package com.quaviza.drawingml.effect;

import com.quaviza.drawingml.StyleMap;

public final class GrayscaleNode extends StyleMap {
}
