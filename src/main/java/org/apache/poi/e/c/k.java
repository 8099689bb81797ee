package org.apache.poi.e.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class k extends InputStream {
	private static byte[] aK = new byte[]{
			(byte) 0xfe, (byte) 0x78, (byte) 0xda};
	private static byte[] aL = new byte[]{
			(byte) 0xfe, (byte) 0x78, (byte) 0x9c};
	private byte[] bg = null;
	private InputStream g = null;
	private Object u = new Object();
	private String hr = "";
	private long S = 0;
	private int uh = 0;
	private boolean kZ = false;

	/**
	 * Streams length bytes of source from offset, inflating them when compressed or marked; bg
	 * keeps the first 40 bytes read.
	 */
	public k(g source, int offset, int length, boolean compressed) {
		this.bg = new byte[40];
		if (compressed) {
			this.g = new l(this, new m(this, source, offset, length));
		} else {
			try {
				new m(this, source, offset, length).read(this.bg, 0, 40);
			} catch (Exception ignored) {
			}
			// a zlib marker at offset 32 of the header means the data is deflated
			if (b(this.bg, aK, 32) || b(this.bg, aL, 32)) {
				// Skipping 33 passes 32 header bytes and the 0xfe byte, so the inflater starts at
				// the 0x78 zlib header byte.
				offset += 33;
				this.g = new l(this, new m(this, source, offset, length));
			} else {
				if (org.apache.poi.g.j.c(this.bg, 16)) {
					offset += 16;
				}
				this.g = new m(this, source, offset, length);
			}
		}

		try {
			// This prefix read advances g by 40 bytes; read failures are ignored and bg keeps
			// whatever was filled.
			this.g.read(this.bg, 0, 40);
		} catch (Exception ignored) {
		}
	}

	/**
	 * True only when I() has written the file and its length still equals the byte count it
	 * recorded.
	 */
	public final boolean hE() {
		File cachedFile;
		try {
			cachedFile = new File(this.hr);
			if (cachedFile.exists() && this.S == cachedFile.length()) {
				return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return false;
	}

	public final String cf() {
		File cachedFile;
		try {
			cachedFile = new File(this.hr);
			if (cachedFile.exists() && this.S == cachedFile.length()) {
				return this.hr;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return this.hr;
	}

	public final byte[] E() {
		return this.bg;
	}

	@Override
	public final int available() throws IOException {
		// A closed stream fails here with IllegalStateException, while the other reads fail with
		// IOException through eE.
		if (this.kZ) {
			throw new IllegalStateException("cannot perform requested operation on a closed stream");
		}
		return this.g.available();
	}

	@Override
	public final void close() throws IOException {
		synchronized (this.u) {
			this.kZ = true;
			this.uh = 0;
			this.g.close();
		}
	}

	@Override
	public final int read() throws IOException {
		this.eE();

		byte[] data = new byte[1];
		int result = this.read(data, 0, 1);
		if (result >= 0) {
			// Maps a signed byte to 0..255, e.g. -1 becomes 255.
			if (data[0] < 0) {
				return data[0] + 256;
			}
			return data[0];
		}

		return result;
	}

	@Override
	public final int read(byte[] data, int offset, int length) throws IOException {
		this.eE();
		if (data == null) {
			throw new IllegalArgumentException("buffer must not be null");
		}

		if (offset >= 0 && length >= 0 && data.length >= offset + length) {
			if (length == 0) {
				return 0;
			}

			synchronized (this.u) {
				// uh counts bytes handed out since the last reset or close.
				length = this.g.read(data, offset, length);
				this.uh += length;
				return length;
			}
		}

		throw new IndexOutOfBoundsException("can't read past buffer boundaries");
	}

	@Override
	public final void reset() throws IOException {
		synchronized (this.u) {
			// Clears the closed flag as well, so reset() reopens a closed stream.
			this.kZ = false;
			this.uh = 0;
			this.g.reset();
		}
	}

	@Override
	public final long skip(long length) throws IOException {
		this.eE();

		if (length < 0L) {
			return 0L;
		}

		return length;
	}

	final void eE() throws IOException {
		if (this.kZ) {
			throw new IOException("cannot perform requested operation on a closed stream");
		}
	}

	// Writes the stream to the given file unless it already exists and returns its absolute path.
	public final String I(String outputFile) {
		File cachedFile = null;

		try {
			cachedFile = new File(outputFile);
			// An existing file is returned as is: nothing is written, hr and S are left unchanged,
			// and this stream stays open.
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
			// reset() first, so the file gets the whole content, including the 40 bytes the
			// constructor already read.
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
					// hr and S are set only when the output file was opened; hE later compares S
					// with the file length.
					this.hr = cachedPath;
					this.S = length;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			try {
				// The stream always ends closed after a write attempt; reset() reopens it.
				this.close();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return cachedPath;
	}

	// Compares the bytes from offset 32 of data with the marker.
	private static boolean b(byte[] data, byte[] check, int offset) {
		// True only when data is longer than 32 and every compared byte matches; if data ends
		// before check does, only the overlapping bytes count.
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
