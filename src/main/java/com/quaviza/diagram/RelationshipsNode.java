package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

public final class RelationshipsNode extends StyleMap {
}
