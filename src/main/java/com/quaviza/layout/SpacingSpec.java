/*
 * Pairs a nullable level with a spacing value that defaults to zero.
 */
package com.quaviza.layout;

/**
 * 间距
 */
public final class SpacingSpec {
	public Integer level = null;
	public float spacing = 0.0f;
}
