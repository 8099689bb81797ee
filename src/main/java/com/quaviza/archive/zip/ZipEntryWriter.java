package com.quaviza.archive.zip;

import com.quaviza.synedor.drawing.ShapeOffsets;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class ZipEntryWriter {
    private static final int METHOD_DEFLATED = 8;
    private final OutputStream out;
    private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
    private final CRC32 crc = new CRC32();
    private final byte[] deflated = new byte[65536];
    private long entryCompressed;
    private long entryUncompressed;

    ZipEntryWriter(OutputStream out) {
        this.out = new BufferedOutputStream(out, 65536);
    }

    void writeHeader(ByteArrayOutputStream header) throws IOException {
        header.writeTo(this.out);
    }

    void beginEntry() {
        this.deflater.reset();
        this.crc.reset();
        this.entryCompressed = 0;
        this.entryUncompressed = 0;
    }

    void writeData(byte[] buffer, int offset, int length, int method) throws IOException {
        if (method != METHOD_DEFLATED) {
            this.out.write(buffer, offset, length);
            return;
        }
        this.crc.update(buffer, offset, length);
        this.entryUncompressed += length;
        this.deflater.setInput(buffer, offset, length);
        while (!this.deflater.needsInput()) {
            deflate();
        }
    }

    private void deflate() throws IOException {
        int count = this.deflater.deflate(this.deflated, 0, this.deflated.length);
        if (count > 0) {
            this.out.write(this.deflated, 0, count);
            this.entryCompressed += count;
        }
    }

    /**
     * Ends the new data, writes its 16-byte data descriptor and leaves its CRC and sizes in
     * header.
     */
    void finishEntry(ZipLocalHeader header) throws IOException {
        this.deflater.finish();
        while (!this.deflater.finished()) {
            deflate();
        }
        header.crc = this.crc.getValue();
        header.compressedSize = (int) this.entryCompressed;
        header.uncompressedSize = (int) this.entryUncompressed;
        writeInt(this.out, 134695760L);
        writeInt(this.out, header.crc);
        writeInt(this.out, header.compressedSize);
        writeInt(this.out, header.uncompressedSize);
    }

    /**
     * Writes the central directory entry of entry, whose local header is at offset, and returns
     * its length. A copy is written under the entry's archive name with its old data's values;
     * an entry with new data takes the values its save left in fileInfo.
     */
    int writeCentralEntry(ZipEntryInfo entry, long offset, int flags, ByteArrayOutputStream buffer, boolean copy)
            throws IOException {
        String name = copy ? entry.getArchiveName() : entry.getFileName();
        long crcValue = entry.getCrc();
        long compressedSize = entry.getCompressedSize();
        long uncompressedSize = entry.getUncompressedSize();
        // The central pass sets flag bit 3 only on an entry whose new data the save wrote.
        if (!copy && (flags & 8) != 0) {
            crcValue = entry.fileInfo.modTime;
            compressedSize = entry.fileInfo.size;
            uncompressedSize = entry.fileInfo.offset;
        }
        byte[] nameBytes = name.getBytes((flags & 0x800) != 0 ? "UTF-8" : "gbk");
        buffer.reset();
        writeInt(buffer, ZipDirectoryReader.CENSIG);
        writeShort(buffer, entry.versionMadeBy);
        writeShort(buffer, entry.getVersionNeeded());
        writeShort(buffer, flags);
        writeShort(buffer, entry.getMethod());
        writeShort(buffer, entry.getDosTime());
        writeShort(buffer, entry.getDosDate());
        writeInt(buffer, crcValue);
        writeInt(buffer, compressedSize);
        writeInt(buffer, uncompressedSize);
        writeShort(buffer, nameBytes.length);
        writeShort(buffer, 0); // extra field length
        writeShort(buffer, 0); // comment length
        writeShort(buffer, 0); // disk number start
        writeShort(buffer, 0); // internal attributes
        writeInt(buffer, entry.isDirectory() ? 16 : 0); // external attributes
        writeInt(buffer, offset);
        buffer.write(nameBytes, 0, nameBytes.length);
        buffer.writeTo(this.out);
        return buffer.size();
    }

    /**
     * Writes the end of central directory record, keeping the disk numbers of the archive read.
     */
    void writeEndRecord(ShapeOffsets endRecord, int count, int size, long offset) throws IOException {
        writeInt(this.out, ZipDirectoryReader.ENDSIG);
        writeShort(this.out, endRecord != null ? endRecord.getLeftInset() : 0);
        writeShort(this.out, endRecord != null ? endRecord.getTopInset() : 0);
        writeShort(this.out, count);
        writeShort(this.out, count);
        writeInt(this.out, size);
        writeInt(this.out, offset);
        writeShort(this.out, 0); // comment length
    }

    void close() throws IOException {
        this.deflater.end();
        this.out.close();
    }

    private static void writeInt(OutputStream out, long value) throws IOException {
        out.write((int) (value & 0xff));
        out.write((int) (value >> 8) & 0xff);
        out.write((int) (value >> 16) & 0xff);
        out.write((int) (value >> 24) & 0xff);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
