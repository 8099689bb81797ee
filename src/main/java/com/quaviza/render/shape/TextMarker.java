/*
 * An empty class with no members, so it holds nothing.
 */
package com.quaviza.render.shape;

public final class TextMarker {
}
