/*
 * Defines six integer kind codes, 1 to 6, with a private array listing them in order; the class is
 * final, so instances can only be made within its package.
 */
package com.quaviza.parse.constants;

public final class ElementKind {
	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;
	public static final int KIND_THREE = 3;
	public static final int KIND_FOUR = 4;
	public static final int KIND_FIVE = 5;
	public static final int KIND_SIX = 6;

	private static final int[] VALUES = new int[] { KIND_ONE, KIND_TWO, KIND_THREE, KIND_FOUR, KIND_FIVE, KIND_SIX };

	protected ElementKind() {
	}
}
