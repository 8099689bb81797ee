/*
 * Passes entry bytes straight through from a source stream. Reads and skips are capped at the
 * header's uncompressedSize, so nothing past the entry is consumed. position counts the bytes
 * delivered and drives both the cap and available.
 */
package com.quaviza.archive.zip;

import java.io.IOException;
import java.io.InputStream;

public final class NoCompressionStream extends Decompressor {
    private final ZipLocalHeader header;
    private int position;
    private final InputStream source;

    public NoCompressionStream(InputStream in, ZipLocalHeader localHeader) {
        this.header = localHeader;
        this.source = in;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int bytesToRead = length;

        // Requests are trimmed to the bytes left: with uncompressedSize 100 and position 90, a
        // request for 64 becomes 10, and once position reaches 100 the call returns -1.
        if (bytesToRead > this.header.uncompressedSize - this.position) {
            bytesToRead = this.header.uncompressedSize - this.position;
            if (bytesToRead == 0) {
                return -1;
            }
        }

        int bytesRead = this.source.read(buffer, offset, bytesToRead);
        // A -1 from the source is returned unchanged and leaves position as it was.
        if (bytesRead > 0) {
            this.position += bytesRead;
        }

        return bytesRead;
    }

    @Override
    public int read() throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("read:,myCurrentPosition=").append(this.position).append(",myHeader.UncompressedSize:").append(this.header.uncompressedSize);

        if (this.position < this.header.uncompressedSize) {
            this.position++;
            return this.source.read();
        }

        return -1;
    }

    @Override
    public int available() {
        return (int) ((((long) this.header.uncompressedSize) - ((long) this.position)));
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    @Override
    public long skip(long skipAmount) throws IOException {
        long bytesToSkip;
        // Negative amounts are rejected with an IOException. Larger ones are capped at the bytes
        // left, and position advances by what the source reports as skipped.
        if (skipAmount >= 0) {
            if (skipAmount > (((long) this.header.uncompressedSize) - ((long) this.position))) {
                bytesToSkip = ((long) this.header.uncompressedSize) - ((long) this.position);
            } else {
                bytesToSkip = skipAmount;
            }

            long skipped = this.source.skip(bytesToSkip);
            this.position += (int) skipped;
            return skipped;
        }

        throw new IOException("NoCompressionDecompressor:skip err");
    }
}
