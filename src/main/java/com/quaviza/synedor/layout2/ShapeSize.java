/*
 * Holds a shape's width and a type string.
 */
package com.quaviza.synedor.layout2;

public final class ShapeSize {
	public float width = 0;
	public String type = null;
}
