package org.apache.poi.e.c;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the window [ur, ur + jC) of source; up is the absolute position and uq the bytes consumed.
 */
final class m extends InputStream {
	private k b;
	private g h;
	private int ur;
	private int jC;
	private int up = 0;
	private int uq = 0;

	public m(k owner, g source, int offset, int length) {
		this.b = owner;
		this.h = source;
		this.up = offset;
		this.ur = offset;
		this.jC = length;
	}

	@Override
	public final int available() {
		return this.jC - this.uq;
	}

	private boolean hC() {
		return this.uq >= this.jC;
	}

	@Override
	public final int read() throws IOException {
		this.b.eE();

		if (this.hC()) {
			return -1;
		}

		byte[] data = new byte[1];
		int result = this.read(data, 0, 1);
		if (result >= 0) {
			if (data[0] < 0) {
				return data[0] + 256;
			}
			return data[0];
		}

		return result;
	}

	@Override
	public final int read(byte[] data, int offset, int length) throws IOException {
		this.b.eE();

		if (data == null) {
			throw new IllegalArgumentException("buffer must not be null");
		} else if (offset >= 0 && length >= 0 && data.length >= offset + length) {
			if (length == 0) {
				return 0;
			} else if (this.hC()) {
				return -1;
			}

			// Clamps the request to the bytes left in the window, e.g. 10 left and 100 asked gives
			// 10.
			length = Math.min(this.available(), length);
			int bytesRead = g.b(this.h, this.up, data, offset, length);
			// Counters move only on positive reads, so -1 or 0 leaves the position unchanged.
			if (bytesRead > 0) {
				this.up += bytesRead;
				this.uq += bytesRead;
			}

			return bytesRead;
		} else {
			throw new IndexOutOfBoundsException("can't read past buffer boundaries");
		}
	}

	@Override
	public final void close() {
		// Closing only rewinds to the window start and does not block later reads; closed state is
		// checked through the owner's eE.
		this.up = this.ur;
		this.uq = 0;
	}

	@Override
	public final void reset() {
		this.up = this.ur;
		this.uq = 0;
	}
}
