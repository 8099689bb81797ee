/*
 * An empty final class, declaring no fields or methods.
 */
package com.quaviza.render.shape;

public final class SpacingMarker {
}
