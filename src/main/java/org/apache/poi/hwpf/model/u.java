package org.apache.poi.hwpf.model;

/**
 * How a shape stands in the text: in line, or floating with one of Word's wrappings.
 */
public final class u
{
	/** In line with the text. */
	public static final int oq = 0;
	/** Floating, the text only above and below it. */
	public static final int or = 1;
	/** Floating, the text around its rectangle. */
	public static final int os = 2;
	/** Floating in front of the text, no wrapping. */
	public static final int ot = 3;
	/** Floating behind the text, no wrapping. */
	public static final int ou = 4;
	/** Floating, the text through its empty parts. */
	public static final int ov = 5;
	/** Floating, the text tight along its outline. */
	public static final int ow = 6;

	private u()
	{
	}
}
