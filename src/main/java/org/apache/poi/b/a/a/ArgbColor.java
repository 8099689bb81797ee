package org.apache.poi.b.a.a;

/**
 * An opaque or translucent colour held as one ARGB value, with white and black ready made.
 */
public final class ArgbColor {
	/** White, the fill colour of a shape that names none. */
	public static final ArgbColor WHITE = new ArgbColor(0xffffffff);
	/** Black, the line and text colour of a shape that names none. */
	public static final ArgbColor BLACK = new ArgbColor(0xff000000);

	private final int argb;

	public ArgbColor(int argb) {
		this.argb = argb;
	}

	/**
	 * The colour as an ARGB int, alpha in the top byte.
	 */
	public final int getArgb() {
		return this.argb;
	}
}
