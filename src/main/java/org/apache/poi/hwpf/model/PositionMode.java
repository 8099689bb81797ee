package org.apache.poi.hwpf.model;

/**
 * How a shape stands in the text: in line, or floating with one of Word's wrappings.
 */
public final class PositionMode
{
	/** In line with the text. */
	public static final int INLINE = 0;
	/** Floating, the text only above and below it. */
	public static final int TOP_AND_BOTTOM = 1;
	/** Floating, the text around its rectangle. */
	public static final int SQUARE = 2;
	/** Floating in front of the text, no wrapping. */
	public static final int IN_FRONT_OF_TEXT = 3;
	/** Floating behind the text, no wrapping. */
	public static final int BEHIND_TEXT = 4;
	/** Floating, the text through its empty parts. */
	public static final int THROUGH = 5;
	/** Floating, the text tight along its outline. */
	public static final int TIGHT = 6;

	private PositionMode()
	{
	}
}
