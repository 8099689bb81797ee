/*
 * An empty final class; it has no fields, methods or behaviour.
 */
package com.quaviza.render.shape;

public final class DrawingMarker {
}
