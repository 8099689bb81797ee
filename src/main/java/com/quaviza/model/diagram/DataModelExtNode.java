package com.quaviza.model.diagram;

import com.quaviza.drawingml.StyleMap;

/**
 * A data model extension (ext) holding the dataModelExt reference. StyleMap supplies all its
 * behavior.
 */
public final class DataModelExtNode extends StyleMap {
}
