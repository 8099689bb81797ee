/*
 * Int constants FIRST and SECOND; instances come only from this package.
 */
package com.quaviza.drawing3;

public final class Mode {

	private static final int[] VALUES = { 1, 2 };
	
	public static final int FIRST = 1;

	public static final int SECOND = 2;

	protected Mode() {
	}
	
}
