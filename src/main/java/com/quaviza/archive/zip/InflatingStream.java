package com.quaviza.archive.zip;

import com.quaviza.vfs.common.ArchiveResources;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

final class InflatingStream extends Decompressor {
    private final ZipLocalHeader header;
    private final InputStream source;
    private final byte[] input = new byte[4096];
    private Inflater inflater;
    private long compressedLeft;
    private int position;
    private boolean dummyByteGiven;

    InflatingStream(InputStream in, ZipLocalHeader localHeader) {
        this.header = localHeader;
        this.source = in;
        this.inflater = ArchiveResources.obtainInflater();
        this.compressedLeft = localHeader.compressedSize & 4294967295L;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        try {
            while (true) {
                int count = this.inflater.inflate(buffer, offset, length);
                if (count > 0) {
                    this.position += count;
                    return count;
                }
                if (this.inflater.finished() || this.inflater.needsDictionary()) {
                    return -1;
                }
                if (this.inflater.needsInput()) {
                    fill();
                }
            }
        } catch (DataFormatException e) {
            throw new IOException("Invalid deflate data", e);
        }
    }

    /**
     * Gives the inflater the next compressed bytes. Past the entry's data it gets one zero byte,
     * which raw inflating may need to finish; after that the data is cut short.
     */
    private void fill() throws IOException {
        int count = -1;
        if (this.compressedLeft > 0) {
            count = this.source.read(this.input, 0, (int) Math.min(this.input.length, this.compressedLeft));
        }
        if (count > 0) {
            this.compressedLeft -= count;
            this.inflater.setInput(this.input, 0, count);
            return;
        }
        if (this.dummyByteGiven) {
            throw new IOException("Unexpected end of deflated entry " + this.header.fileName);
        }
        this.dummyByteGiven = true;
        this.input[0] = 0;
        this.inflater.setInput(this.input, 0, 1);
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int count = read(one, 0, 1);
        return count > 0 ? one[0] & 255 : -1;
    }

    @Override
    public int available() {
        if (this.inflater == null || this.inflater.finished()) {
            return 0;
        }
        return (int) ((((long) this.header.uncompressedSize) - ((long) this.position)));
    }

    @Override
    public long skip(long count) throws IOException {
        byte[] skipped = new byte[(int) Math.min(4096, Math.max(count, 1))];
        long total = 0;
        while (total < count) {
            int read = read(skipped, 0, (int) Math.min(skipped.length, count - total));
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    @Override
    public void close() throws IOException {
        if (this.inflater != null) {
            ArchiveResources.recycle(this.inflater);
            this.inflater = null;
        }
        this.source.close();
    }
}
