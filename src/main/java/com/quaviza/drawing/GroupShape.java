package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * A group shape (grpSp / wgp): its properties and the shapes it holds.
 */
public final class GroupShape extends StyleMap {
}
