/*
 * Decompresses a source stream by handing reads, available and skip to an InflaterInputStream
 * built over it. Reset rewinds the source and builds a fresh inflater, so decompression starts
 * again from the first compressed byte. Close drops the inflater, and read then throws IOException
 * until reset runs.
 */
package org.apache.poi.e.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

final class InflatingInputStream extends InputStream {
	private PictureDataStream parent;
	private InflaterInputStream inflaterStream = null;
	private InputStream source;

	public InflatingInputStream(PictureDataStream owner, InputStream input) {
		this.parent = owner;
		this.source = input;
		this.inflaterStream = new InflaterInputStream(input);
	}

	@Override
	public final int available() throws IOException {
		return this.inflaterStream.available();
	}

	@Override
	public final int read(byte[] data, int offset, int length) throws IOException {
		if (data == null) {
			return 0;
		}

		if (this.inflaterStream == null) {
			throw new IOException();
		}

		return this.inflaterStream.read(data, offset, length);
	}

	@Override
	public final int read() throws IOException {
		byte[] data = new byte[1];
		int result = this.read(data, 0, 1);
		if (result >= 0) {
			if (data[0] < 0) {
				// Maps the signed byte to 0..255 so a data byte can't look like end of stream; for
				// example, -1 becomes 255.
				return data[0] + 256;
			}
			return data[0];
		}

		return result;
	}

	@Override
	public final void close() throws IOException {
		if (this.inflaterStream == null) {
			return;
		}

		this.inflaterStream.close();
		this.inflaterStream = null;
	}

	@Override
	public final void reset() throws IOException {
		if (this.source != null) {
			this.source.reset();
		}

		if (this.inflaterStream != null) {
			this.inflaterStream.close();
			this.inflaterStream = null;
		}

		// An inflater's state can't be rewound, so a new one is built over the rewound source;
		// this also reopens the stream after close.
		this.inflaterStream = new InflaterInputStream(this.source);
	}

	@Override
	public final long skip(long length) throws IOException {
		if (length < 0L) {
			throw new IOException("InflaterDecompressor:skip err");
		}

		return this.inflaterStream.skip(length);
	}
}
