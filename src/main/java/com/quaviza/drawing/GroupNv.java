package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * The non-visual properties of a group shape (nvGrpSpPr).
 */
public final class GroupNv extends StyleMap {
}
