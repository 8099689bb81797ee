package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class GroupShape extends StyleMap {
}
