/*
 * Reads a fixed slice of an InMemoryDocumentStream, starting at windowStart and running for
 * windowLength bytes, and tracks the next absolute position and the number of bytes consumed.
 * Every read first checks that the owning PictureDataStream is open. Close and reset both only
 * rewind to the window start, so the stream stays usable after close, including when an enclosing
 * InflaterInputStream closes it.
 */
package org.apache.poi.e.c;

import java.io.IOException;
import java.io.InputStream;

final class WindowInputStream extends InputStream {
	private PictureDataStream parent;
	private InMemoryDocumentStream documentStream;
	private int windowStart;
	private int windowLength;
	private int position = 0;
	private int consumed = 0;

	public WindowInputStream(PictureDataStream owner, InMemoryDocumentStream source, int offset, int length) {
		this.parent = owner;
		this.documentStream = source;
		this.position = offset;
		this.windowStart = offset;
		this.windowLength = length;
	}

	@Override
	public final int available() {
		return this.windowLength - this.consumed;
	}

	private boolean isAtEnd() {
		return this.consumed >= this.windowLength;
	}

	@Override
	public final int read() throws IOException {
		this.parent.ensureOpen();

		if (this.isAtEnd()) {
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
		this.parent.ensureOpen();

		if (data == null) {
			throw new IllegalArgumentException("buffer must not be null");
		} else if (offset >= 0 && length >= 0 && data.length >= offset + length) {
			if (length == 0) {
				return 0;
			} else if (this.isAtEnd()) {
				return -1;
			}

			// Clamps the request to what remains; for example, with a window length of 100 and 90
			// bytes consumed, a request for 8192 reads at most 10.
			length = Math.min(this.available(), length);
			int bytesRead = InMemoryDocumentStream.copyBytes(this.documentStream, this.position, data, offset, length);
			// Position and count move only on a positive result, so a failed copy leaves the
			// window where it was.
			if (bytesRead > 0) {
				this.position += bytesRead;
				this.consumed += bytesRead;
			}

			return bytesRead;
		} else {
			throw new IndexOutOfBoundsException("can't read past buffer boundaries");
		}
	}

	@Override
	public final void close() {
		this.position = this.windowStart;
		this.consumed = 0;
	}

	@Override
	public final void reset() {
		this.position = this.windowStart;
		this.consumed = 0;
	}
}
