package com.quaviza.archive.zip;

/**
 * The AES extra field (header id 0x9901) of a WinZip AES encrypted entry.
 */
public final class AesExtraDataRecord {
    private int headerId;
    private int dataSize;
    private int versionNumber;
    private String vendorId;
    private int aesStrength;
    private int compressionMethod;

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /** 1, 2 or 3 for 128, 192 or 256 bit keys. */
    public int getAesStrength() {
        return this.aesStrength;
    }

    public void setAesStrength(int aesStrength) {
        this.aesStrength = aesStrength;
    }

    public int getCompressionMethod() {
        return this.compressionMethod;
    }

    public void setCompressionMethod(int compressionMethod) {
        this.compressionMethod = compressionMethod;
    }
}
