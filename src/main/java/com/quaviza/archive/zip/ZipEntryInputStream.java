/*
 * Streams one entry's data. It opens a fresh archive stream at the header's data start, routes it
 * through DecryptingInputStream when encrypted, and hands it to the Decompressor chosen for the
 * header. Every byte returned is counted and fed into a CRC32. close compares the count and
 * checksum with the header and records the outcome in the archive's state and errorCode; finalize
 * calls close as a fallback.
 */
package com.quaviza.archive.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;

final class ZipEntryInputStream extends InputStream {
    private final ZipArchive archive;
    private final Decompressor decompressor;
    private final BufferedEntryStream stream;
    private DecryptingInputStream decryptingStream;
    private CRC32 crc = null;
    private long expectedCrc = 0;
    private boolean checkCrc = false;
    private long uncompressedSize = 0;
    private long compressedSize = 0;
    private long bytesRead = 0;
    private boolean encrypted = false;
    private boolean readFailed = false;
    private boolean closed = false;

    public ZipEntryInputStream(ZipArchive archive, ZipLocalHeader localHeader) throws IOException {
        this.archive = archive;
        this.stream = archive.openStream();
        this.stream.seekTo(localHeader.dataStart);
        this.crc = new CRC32();
        // Keeps only the low 32 bits, so a sign-extended crc compares equal to CRC32.getValue().
        this.expectedCrc = localHeader.crc & 4294967295L;
        this.encrypted = localHeader.encrypted;
        if (localHeader.encrypted) {
            // Only encryptionMode 1 enables the checksum test in close.
            if (localHeader.encryptionMode == 1) {
                this.checkCrc = true;
            }
            this.decryptingStream = new DecryptingInputStream(this.stream, localHeader);
            this.decompressor = Decompressor.create(this.decryptingStream, localHeader);
        } else {
            this.decompressor = Decompressor.create(this.stream, localHeader);
        }
        this.uncompressedSize = localHeader.uncompressedSize;
        this.compressedSize = localHeader.compressedSize;
    }

    @Override
    public int available() {
        return this.decompressor.available();
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws ZipFormatException {
        if (buffer == null) {
            throw new NullPointerException();
        } else if (off < 0 || off > buffer.length || len < 0 || off + len > buffer.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        } else {
            try {
                int count = this.decompressor.read(buffer, off, len);
                if (count > 0) {
                    this.bytesRead += (long) count;
                    if (buffer != null && count > 0) {
                        this.crc.update(buffer, off, count);
                    }
                }
                return count;
            } catch (Exception e2) {
                this.readFailed = true;
                if (e2.getCause() == null || !(e2.getCause() instanceof DataFormatException)) {
                    if (e2 instanceof IOException) {
                        this.archive.setState(2);
                    }
                } else {
                    this.archive.setState(1);
                }
                throw new ZipFormatException(e2.getMessage());
            }
        }
    }

    @Override
    public int read() throws IOException {
        int value = this.decompressor.read();
        if (value >= 0) {
            this.bytesRead++;
            this.crc.update(value);
        }
        return value;
    }

    @Override
    public void close() throws ZipFormatException {
        if (!this.closed) {
            this.closed = true;
            // Fully read means bytesRead equals the header's uncompressedSize. With 100 expected
            // and 60 read, neither errorCode 2 nor the CRC check applies.
            boolean fullyRead = this.bytesRead == this.uncompressedSize;
            this.archive.releaseStream(this.stream);
            Decompressor.closeQuietly(this.decompressor);
            if (!this.readFailed && fullyRead && this.encrypted) {
                this.archive.errorCode = 2;
            }
            // A mismatch on a fully read entry with encryptionMode 1 throws as a probable wrong
            // password, after the stream has already been released.
            if (this.expectedCrc != (this.crc.getValue() & 4294967295L) && this.checkCrc && fullyRead) {
                this.archive.setState(1);
                throw new ZipFormatException("invalid CRC for file:- Wrong Password?");
            }
        }
        this.checkCrc = false;
        this.decryptingStream = null;
        this.expectedCrc = 0;
    }

    @Override
    public long skip(long n) throws IOException {
        return this.decompressor.skip(n);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }
}
