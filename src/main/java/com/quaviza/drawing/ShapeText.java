package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * The non-visual properties block of a shape or picture (nvSpPr / nvPicPr).
 */
public final class ShapeText extends StyleMap {
}
