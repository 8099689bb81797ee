/*
 * StyleMap subclass with an empty body and no added behaviour.
 */
package com.quaviza.drawingml;

public final class PlainElement extends StyleMap {
}
