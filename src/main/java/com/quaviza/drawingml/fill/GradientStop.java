package com.quaviza.drawingml.fill;

import com.quaviza.drawingml.StyleMap;

/**
 * One gradient stop (a:gs): its position and color.
 */
public final class GradientStop extends StyleMap {
}
