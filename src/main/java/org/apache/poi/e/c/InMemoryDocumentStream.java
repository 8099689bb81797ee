package org.apache.poi.e.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.poi.util.IOUtils;
import org.apache.poi.util.LittleEndian;
import org.apache.poi.util.LittleEndianByteArrayInputStream;

/**
 * A document stream of the OLE2 file held in memory, so it can be read at any offset as well as in
 * order.
 */
public final class InMemoryDocumentStream extends LittleEndianByteArrayInputStream {

	public InMemoryDocumentStream(InputStream document) throws IOException {
		super(IOUtils.toByteArray(document));
		document.close();
	}

	public final byte[] copyBytes(int offset, int length) {
		return Arrays.copyOfRange(this.buf, offset, offset + length);
	}

	/**
	 * Lets go of the bytes; the stream reads as empty afterwards.
	 */
	@Override
	public final void close() {
		this.buf = new byte[0];
		this.count = 0;
		this.pos = 0;
		this.mark = 0;
	}

	public final void seek(long offset) {
		setReadIndex((int) offset);
	}

	public static byte getByteAt(InMemoryDocumentStream stream, int offset) {
		return stream.buf[offset];
	}

	public static int getUShortAt(InMemoryDocumentStream stream, int offset) {
		return LittleEndian.getUShort(stream.buf, offset);
	}

	/**
	 * Copies up to length bytes from position into data; -1 when position is past the end.
	 */
	public static int copyBytes(InMemoryDocumentStream stream, int position, byte[] data, int offset, int length) {
		if (position >= stream.count) {
			return -1;
		}
		int read = Math.min(length, stream.count - position);
		System.arraycopy(stream.buf, position, data, offset, read);
		return read;
	}
}
