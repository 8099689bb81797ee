/*
 * Implements i by holding the given entry and d: getName comes from the entry, a() returns the d,
 * and hD defaults to false.
 */
package org.apache.poi.e.c;

public abstract class j implements i {
	private org.apache.poi.e.e.e a;
	private d c;

	protected j(org.apache.poi.e.e.e entry, d folder) {
		this.a = entry;
		this.c = folder;
	}

	protected final org.apache.poi.e.e.e a_3() {
		return this.a;
	}

	@Override
	public final String getName() {
		return this.a.getName();
	}

	@Override
	public final c a() {
		return this.c;
	}

	@Override
	public boolean hD() {
		return false;
	}
}
