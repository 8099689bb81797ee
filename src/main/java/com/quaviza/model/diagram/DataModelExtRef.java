package com.quaviza.model.diagram;

import com.quaviza.drawingml.StyleMap;

/**
 * The dataModelExt element: relId names the drawing part Word saves beside the diagram. StyleMap
 * supplies all its behavior.
 */
public final class DataModelExtRef extends StyleMap {
}
