/*
 * Wraps a ReadableEntry's input stream with a 1024-byte buffer and keeps an absolute byte
 * position, so callers can read little-endian shorts and ints and jump to offsets. Single-byte
 * reads refill the buffer, while bulk reads drain it first and then read straight from the source.
 * skip and seekTo move forward in place. A backward seek closes the source, reopens it from the
 * start and skips forward again. Checked I/O exceptions on the bulk paths are thrown through
 * rethrow, so those methods declare no throws clause.
 */
package com.quaviza.archive.zip;

import com.quaviza.archive.ReadableEntry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class BufferedEntryStream extends InputStream {
    private final byte[] buffer;
    private final ReadableEntry source;
    /**
     * bufferPos is the next unread index in buffer and bufferedCount is how many bytes remain from
     * there; read, skip and available all consume this window.
     */
    private int bufferPos;
    private int bufferedCount;
    private InputStream inputStream;
    /**
     * position counts bytes handed out or skipped since the source was opened; seekTo, isAtEnd and
     * the end-of-file messages rely on it.
     */
    private int position;

    private BufferedEntryStream(ReadableEntry readableEntry, int size) throws ZipFormatException, FileNotFoundException {
        this.source = readableEntry;
        this.inputStream = readableEntry.getInputStream();
        if (this.inputStream == null) {
            throw new ZipFormatException("MyBufferedInputStream:myFileInputStream is null");
        } else {
            this.buffer = new byte[1024];
            this.bufferedCount = 0;
            this.bufferPos = 0;
            return;
        }
    }

    public BufferedEntryStream(ReadableEntry file) throws ZipFormatException, FileNotFoundException {
        this(file, 1024);
    }

    @Override
    public final int available() throws IOException {
        return this.inputStream.available() + this.bufferedCount;
    }

    public final long getLength() {
        return this.source.getSize();
    }

    final int getPosition() {
        return this.position;
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) {
        int remaining;
        int targetOffset;
        try {
            int count;
            // Buffered bytes are served first: with 300 buffered and length 1000, 300 come from
            // the buffer and up to 700 are requested from the source in the same call.
            if (length < this.bufferedCount) {
                count = length;
            } else {
                count = this.bufferedCount;
            }
            if (count > 0) {
                System.arraycopy(this.buffer, this.bufferPos, bytes, offset, count);
                remaining = length - count;
                this.bufferedCount -= count;
                this.bufferPos += count;
                targetOffset = offset + count;
            } else {
                remaining = length;
                targetOffset = offset;
            }
            // Only one source read is made, so fewer than length bytes may come back; a source
            // result of -1 adds nothing to count.
            if (remaining > 0) {
                int read = this.inputStream.read(bytes, targetOffset, remaining);
                if (read >= 0) {
                    count += read;
                }
            }
            this.position += count;
            if (count > 0) {
                return count;
            }
            return -1;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final int read() throws IOException {
        this.position++;
        if (this.bufferedCount <= 0) {
            this.bufferPos = 0;
            this.bufferedCount = this.inputStream.read(this.buffer);
            if (this.bufferedCount <= 0) {
                return -1;
            }
        }
        this.bufferedCount--;
        int index = this.bufferPos;
        this.bufferPos = index + 1;
        // Masking with 255 gives 0..255, which keeps -1 free to mean end of stream.
        return this.buffer[index] & 255;
    }

    /**
     * Little-endian: bytes 0x34 then 0x12 give 0x1234. Only the second byte is tested for end of
     * stream.
     */
    final int readUnsignedShort() {
        try {
            int low = read();
            int high = read();
            if (high >= 0) {
                return (high << 8) + low;
            }
            throw new ZipFormatException("unexpected end of file at position " + this.position);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same little-endian assembly over four bytes; because byte3 << 24 can set the sign bit,
     * values from 0x80000000 up come back negative.
     */
    final int readInt() {
        try {
            int byte0 = read();
            int byte1 = read();
            int byte2 = read();
            int byte3 = read();
            if (byte3 >= 0) {
                return (byte3 << 24) + (byte2 << 16) + (byte1 << 8) + byte0;
            }
            throw new ZipFormatException("unexpected end of file at position " + this.position);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final boolean isAtEnd() {
        return this.position == this.source.getSize();
    }

    @Override
    public final long skip(long count) {
        try {
            // Small skips stay inside the buffer: with 500 buffered, skip(200) leaves 300 buffered
            // and moves bufferPos by 200 without touching the source.
            if (((long) this.bufferedCount) >= count) {
                this.bufferedCount = (int) (((long) this.bufferedCount) - count);
                this.bufferPos = (int) (((long) this.bufferPos) + count);
                this.position += (int) count;
                return count;
            }
            // Otherwise the buffer is dropped and the rest is skipped in the source. A short skip
            // is made up by reading and discarding at most a buffer's worth at a time, until the
            // distance is covered or the source ends.
            long remaining = count - ((long) this.bufferedCount);
            this.bufferedCount = 0;
            long skip = this.inputStream.skip(remaining);
            while (true) {
                remaining -= skip;
                if (remaining <= 0) {
                    break;
                }
                int read = this.inputStream.read(this.buffer, 0, Math.min((int) remaining, this.buffer.length));
                if (read <= 0) {
                    break;
                }
                skip = (long) read;
            }
            this.position = (int) (((long) this.position) + (count - remaining));
            return count - remaining;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void seekTo(int target) {
        try {
            if (this.position < target) {
                skip((long) (target - this.position));
                return;
            }
            int distance = this.position - target;
            if (distance > 0) {
                // Seeking backwards: reopen the source and skip forward from the start
                this.inputStream.close();
                this.inputStream = this.source.getInputStream();
                this.bufferedCount = 0;
                this.bufferPos = 0;
                // This sets distance back to target (position minus the backward gap), which is
                // then skipped from offset zero of the reopened source.
                distance = this.position - distance;
                this.position = 0;
                skip((long) distance);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void close() throws IOException {
        if (this.inputStream != null) {
            this.inputStream.close();
        }
        this.bufferedCount = 0;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type is never produced; it lets call sites write throw
        // rethrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
