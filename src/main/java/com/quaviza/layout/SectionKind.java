/*
 * Holds three int constants, 1, 2 and 3, which are also gathered in a private array.
 */
package com.quaviza.layout;

/**
 * 章节
 */
public final class SectionKind {
	public static final int VALUE_ONE = 1;
	public static final int VALUE_THREE = 3;
	protected SectionKind() {
	}

	public static final int VALUE_TWO = 2;
	private static final int VALUES[] = {VALUE_ONE, VALUE_TWO, VALUE_THREE};
}
