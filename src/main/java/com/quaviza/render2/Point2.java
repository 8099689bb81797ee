package com.quaviza.render2;

/**
 * A point in logical or device coordinates, as the record states map and hand back positions.
 */
public final class Point2 {
	public float x;
	public float y;

	public Point2() {
	}

	public Point2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
