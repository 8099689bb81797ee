package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * An arc segment of a custom path (a:arcTo): wR, hR, stAng, swAng.
 */
public final class ArcTo extends StyleMap {
}
