/*
 * A j that also keeps what entry.a() returned at construction, takes its size from the wrapped
 * entry and answers hD with true.
 */
package org.apache.poi.e.c;

public final class h extends j implements f {
	private v a;

	h(org.apache.poi.e.e.c entry, d folder) {
		super(entry, folder);
		this.a = entry.a();
	}

	final v a_4() {
		return this.a;
	}

	@Override
	public final int getSize() {
		return a_3().getSize();
	}

	@Override
	public final boolean hD() {
		return true;
	}
}
