/*
 * Gives read access to a picture held in a slice of an InMemoryDocumentStream, choosing at
 * construction between a plain WindowInputStream and an InflatingInputStream over that slice.
 * Input not flagged as compressed is first peeked to find a marker at offset 32 or a PNG signature
 * at offset 16, and either one moves where the window starts. Reads run under a lock. Close also
 * stops the window through ensureOpen, and reset reopens and rewinds. writeToFile chains reset, a
 * full read loop and close, and records what isCached checks.
 */
package org.apache.poi.e.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PictureDataStream extends InputStream {
	private static byte[] zlibMarkerBest = new byte[]{
			(byte) 0xfe, (byte) 0x78, (byte) 0xda};
	private static byte[] zlibMarkerDefault = new byte[]{
			(byte) 0xfe, (byte) 0x78, (byte) 0x9c};
	private byte[] header = null;
	private InputStream innerStream = null;
	private Object lock = new Object();
	private String cacheFilePath = "";
	private long cacheFileLength = 0;
	private int readCount = 0;
	private boolean closed = false;

	public PictureDataStream(InMemoryDocumentStream source, int offset, int length, boolean compressed) {
		// After the constructor finishes, this holds the first 40 bytes of the chosen inner
		// stream; the uncompressed branch also uses it to peek.
		this.header = new byte[40];
		if (compressed) {
			this.innerStream = new InflatingInputStream(this, new WindowInputStream(this, source, offset, length));
		} else {
			try {
				// The peek uses a throwaway window, so the stream built below still starts at the
				// given offset unless it is shifted; if the read fails, the unread bytes stay
				// zero.
				new WindowInputStream(this, source, offset, length).read(this.header, 0, 40);
			} catch (Exception ignored) {
			}
			// a zlib marker at offset 32 of the header means the data is deflated
			if (matchesMarker(this.header, zlibMarkerBest, 32) || matchesMarker(this.header, zlibMarkerDefault, 32)) {
				// The marker starts at byte 32, so adding 33 starts the inflating window at the
				// marker's second byte; the window length stays as passed.
				offset += 33;
				this.innerStream = new InflatingInputStream(this, new WindowInputStream(this, source, offset, length));
			} else {
				if (org.apache.poi.g.PngSignature.matchesAt(this.header, 16)) {
					// Skips the 16 bytes in front of the PNG signature so the window begins at the
					// signature.
					offset += 16;
				}
				this.innerStream = new WindowInputStream(this, source, offset, length);
			}
		}

		try {
			// This consumes the first 40 bytes of the inner stream, so later reads begin after
			// them until reset rewinds; writeToFile calls reset first, so its copy includes them.
			this.innerStream.read(this.header, 0, 40);
		} catch (Exception ignored) {
		}
	}

	/**
	 * True only when writeToFile() has written the file and its length still equals the byte count it
	 * recorded.
	 */
	public final boolean isCached() {
		File cachedFile;
		try {
			cachedFile = new File(this.cacheFilePath);
			if (cachedFile.exists() && this.cacheFileLength == cachedFile.length()) {
				return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return false;
	}

	public final String getCacheFilePath() {
		File cachedFile;
		try {
			cachedFile = new File(this.cacheFilePath);
			if (cachedFile.exists() && this.cacheFileLength == cachedFile.length()) {
				return this.cacheFilePath;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return this.cacheFilePath;
	}

	public final byte[] getHeader() {
		return this.header;
	}

	@Override
	public final int available() throws IOException {
		if (this.closed) {
			throw new IllegalStateException("cannot perform requested operation on a closed stream");
		}
		return this.innerStream.available();
	}

	@Override
	public final void close() throws IOException {
		synchronized (this.lock) {
			this.closed = true;
			this.readCount = 0;
			this.innerStream.close();
		}
	}

	@Override
	public final int read() throws IOException {
		this.ensureOpen();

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
		this.ensureOpen();
		if (data == null) {
			throw new IllegalArgumentException("buffer must not be null");
		}

		if (offset >= 0 && length >= 0 && data.length >= offset + length) {
			if (length == 0) {
				return 0;
			}

			synchronized (this.lock) {
				length = this.innerStream.read(data, offset, length);
				this.readCount += length;
				return length;
			}
		}

		throw new IndexOutOfBoundsException("can't read past buffer boundaries");
	}

	@Override
	public final void reset() throws IOException {
		synchronized (this.lock) {
			this.closed = false;
			this.readCount = 0;
			this.innerStream.reset();
		}
	}

	@Override
	public final long skip(long length) throws IOException {
		this.ensureOpen();

		if (length < 0L) {
			return 0L;
		}

		return length;
	}

	/**
	 * Package-private, so WindowInputStream can refuse reads once this owner has been closed.
	 */
	final void ensureOpen() throws IOException {
		if (this.closed) {
			throw new IOException("cannot perform requested operation on a closed stream");
		}
	}

	// Writes the stream to the given file unless it already exists and returns its absolute path.
	public final String writeToFile(String outputFile) {
		File cachedFile = null;

		try {
			cachedFile = new File(outputFile);
			if (cachedFile.exists()) {
				return cachedFile.getAbsolutePath();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		String cachedPath = "";
		long length = 0L;
		OutputStream out = null;

		try {
			out = new FileOutputStream(cachedFile);
			byte[] data = new byte[8192];

			int bytesRead;
			// reset rewinds past the 40 header bytes read in the constructor and clears closed, so
			// the copy starts at the first data byte; the loop ends at the first read that returns
			// no bytes.
			for (reset(); (bytesRead = this.read(data)) > 0; length += bytesRead) {
				out.write(data, 0, bytesRead);
			}

			out.flush();
			cachedPath = cachedFile.getAbsolutePath();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
					// These fields are set only when the file closes cleanly; if the copy threw,
					// cachedPath is still empty when it is recorded.
					this.cacheFilePath = cachedPath;
					this.cacheFileLength = length;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			try {
				// The stream is left closed after copying, so reading it again needs reset.
				this.close();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return cachedPath;
	}

	// Compares the bytes from offset 32 of data with the marker.
	private static boolean matchesMarker(byte[] data, byte[] check, int offset) {
		// This needs more than 32 bytes; for a 40-byte header it compares bytes 32, 33 and 34 with
		// the three marker bytes, and the loop stops early at the end of data.
		boolean result = 32 < data.length;

		for (int i = 0; i + 32 < data.length && i < check.length; ++i) {
			if (data[i + 32] != check[i]) {
				result = false;
				break;
			}
		}

		return result;
	}
}
