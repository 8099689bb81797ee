/*
 * A final class with no members, so it carries no data.
 */
package com.quaviza.render.shape;

public final class LayoutMarker {
}
