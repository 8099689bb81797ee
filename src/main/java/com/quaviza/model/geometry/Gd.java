package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

public final class Gd extends StyleMap {
}
