package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

/**
 * The relationships of a diagram part: one child per Relationship, keyed by its Id. StyleMap
 * supplies all its behavior.
 */
public final class RelationshipsNode extends StyleMap {
}
