package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * The visual properties of a group shape (grpSpPr): its transform and fill.
 */
public final class GroupShapeProps extends StyleMap {
}
