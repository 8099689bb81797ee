package com.quaviza.drawing;

public final class FilterMode {
	public static final int NONE = 0;
	public static final int ORIGINAL = 1;
	public static final int DARK = 2;
	public static final int SHADED = 3;
	public static final int FADED = 4;
	public static final int WHITE = 5;

	private FilterMode() {
	}
}
