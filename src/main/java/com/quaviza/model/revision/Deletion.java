package com.quaviza.model.revision;

import com.quaviza.drawingml.StyleMap;

public final class Deletion extends StyleMap {
}
