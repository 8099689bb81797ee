package org.apache.poi.e.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

final class l extends InputStream {
	private k b;
	private InflaterInputStream a = null;
	private InputStream h;

	/**
	 * Inflates input; input must support reset() for reset() here to work.
	 */
	public l(k owner, InputStream input) {
		this.b = owner;
		this.h = input;
		this.a = new InflaterInputStream(input);
	}

	@Override
	public final int available() throws IOException {
		return this.a.available();
	}

	@Override
	public final int read(byte[] data, int offset, int length) throws IOException {
		if (data == null) {
			// A null buffer returns 0 instead of throwing.
			return 0;
		}

		if (this.a == null) {
			throw new IOException();
		}

		return this.a.read(data, offset, length);
	}

	@Override
	public final int read() throws IOException {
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
	public final void close() throws IOException {
		if (this.a == null) {
			return;
		}

		this.a.close();
		this.a = null;
	}

	@Override
	public final void reset() throws IOException {
		if (this.h != null) {
			this.h.reset();
		}

		if (this.a != null) {
			// Closing the inflater also closes h; for an m source this only rewinds it, so a new
			// inflater can still be built over h.
			this.a.close();
			this.a = null;
		}

		this.a = new InflaterInputStream(this.h);
	}

	@Override
	public final long skip(long length) throws IOException {
		if (length < 0L) {
			throw new IOException("InflaterDecompressor:skip err");
		}

		return this.a.skip(length);
	}
}
