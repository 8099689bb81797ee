package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * The non-visual properties of a graphic frame (nvGraphicFramePr).
 */
public final class GraphicFrameNv extends StyleMap {
}
