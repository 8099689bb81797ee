/*
 * An empty marker class with no members or state.
 */
package com.quaviza.render.shape;

public final class ImageMarker {
}
