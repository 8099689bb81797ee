package com.quaviza.model.diagram;

import com.quaviza.drawingml.StyleMap;

public final class DataModelExtNode extends StyleMap {
}
