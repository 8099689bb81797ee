package org.apache.poi.b.a.a;

/**
 * An opaque or translucent colour held as one ARGB value, with white and black ready made.
 */
public final class a_2 {
	/** White, the fill colour of a shape that names none. */
	public static final a_2 a = new a_2(0xffffffff);
	/** Black, the line and text colour of a shape that names none. */
	public static final a_2 b = new a_2(0xff000000);

	private final int c;

	public a_2(int argb) {
		this.c = argb;
	}

	/**
	 * The colour as an ARGB int, alpha in the top byte.
	 */
	public final int dt() {
		return this.c;
	}
}
