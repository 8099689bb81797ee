package com.quaviza.synedor.shapes;

/**
 * The values of a zip entry's Zip64 extra record (header id 1) that replace its 32-bit fields.
 */
public class Zip64ExtendedInfo {
    private long uncompressedSize;
    private long compressedSize;
    private long localHeaderOffset;
    private int diskStart;

    public void setUncompressedSize(long uncompressedSize) {
        this.uncompressedSize = uncompressedSize;
    }

    public void setCompressedSize(long compressedSize) {
        this.compressedSize = compressedSize;
    }

    public void setLocalHeaderOffset(long localHeaderOffset) {
        this.localHeaderOffset = localHeaderOffset;
    }

    public void setDiskStart(int diskStart) {
        this.diskStart = diskStart;
    }
}
