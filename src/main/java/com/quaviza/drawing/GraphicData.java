package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class GraphicData extends StyleMap {
}
