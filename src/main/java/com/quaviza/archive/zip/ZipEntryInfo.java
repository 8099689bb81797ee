package com.quaviza.archive.zip;

/**
 * One central directory entry. fileInfo, when present, holds what a save changes: the replacement
 * file (label), a copy name (path), the deleted mark (dirty) and the values written for the new
 * data (modTime the CRC, size the compressed and offset the uncompressed size).
 */
public final class ZipEntryInfo {
    public ZipEntryState fileInfo;
    /** Length of the local header written for this entry by the last save. */
    long dataStart;
    /** Length of the local header written for its copy by the last save. */
    long dataEnd;

    private int signature;
    int versionMadeBy;
    private int versionNeeded;
    private int flags;
    private int method;
    private int dosTime;
    private int dosDate;
    private long crc;
    private long compressedSize;
    private long uncompressedSize;
    private int internalAttributes;
    private int externalAttributes;
    private int commentLength;
    private int diskStart;
    private long localHeaderOffset;
    private String fileName;
    private String comment;
    private boolean utf8Names;
    private boolean encrypted;
    private boolean skipData;
    private boolean directory;
    private char[] password;

    public void initialize(String name) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        this.fileName = name;
        this.localHeaderOffset = -1;
        this.versionMadeBy = 20;
        this.versionNeeded = 20;
        this.method = 8;
        this.flags = 0x800;
        this.utf8Names = true;
        this.dosTime = (now.get(java.util.Calendar.HOUR_OF_DAY) << 11) | (now.get(java.util.Calendar.MINUTE) << 5)
                | (now.get(java.util.Calendar.SECOND) >> 1);
        this.dosDate = ((now.get(java.util.Calendar.YEAR) - 1980) << 9) | ((now.get(java.util.Calendar.MONTH) + 1) << 5)
                | now.get(java.util.Calendar.DAY_OF_MONTH);
        this.directory = name.endsWith("/");
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSignature(int signature) {
        this.signature = signature;
    }

    public void setVersionMadeBy(int versionMadeBy) {
        this.versionMadeBy = versionMadeBy;
    }

    public int getVersionNeeded() {
        return this.versionNeeded;
    }

    public void setVersionNeeded(int versionNeeded) {
        this.versionNeeded = versionNeeded;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getMethod() {
        return this.method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getDosTime() {
        return this.dosTime;
    }

    public void setDosTime(int dosTime) {
        this.dosTime = dosTime;
    }

    public int getDosDate() {
        return this.dosDate;
    }

    public void setDosDate(int dosDate) {
        this.dosDate = dosDate;
    }

    /**
     * The CRC as read, which may be negative when it came from a signed 32-bit read.
     */
    public long getRawCrc() {
        return this.crc;
    }

    public long getCrc() {
        return this.crc & 4294967295L;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    public long getCompressedSize() {
        return this.compressedSize;
    }

    public void setCompressedSize(long compressedSize) {
        this.compressedSize = compressedSize;
    }

    public long getEffectiveCompressedSize() {
        if (hasFileInfo()) {
            return this.fileInfo.size;
        }
        return this.compressedSize;
    }

    public long getUncompressedSize() {
        return this.uncompressedSize;
    }

    public void setUncompressedSize(long uncompressedSize) {
        this.uncompressedSize = uncompressedSize;
    }

    public void setInternalAttributes(int internalAttributes) {
        this.internalAttributes = internalAttributes;
    }

    public void setExternalAttributes(int externalAttributes) {
        this.externalAttributes = externalAttributes;
    }

    public void setCommentLength(int commentLength) {
        this.commentLength = commentLength;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getDiskStart() {
        return this.diskStart;
    }

    public void setDiskStart(int diskStart) {
        this.diskStart = diskStart;
    }

    public long getLocalHeaderOffset() {
        return this.localHeaderOffset;
    }

    public void setLocalHeaderOffset(long localHeaderOffset) {
        this.localHeaderOffset = localHeaderOffset;
    }

    public boolean isUtf8Names() {
        return this.utf8Names;
    }

    public void setUtf8Names(boolean utf8Names) {
        this.utf8Names = utf8Names;
    }

    public void markEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setSkipData(boolean skipData) {
        this.skipData = skipData;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public char[] getPassword() {
        return this.password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public void setSourceFile(String path) {
        if (this.fileInfo == null) {
            this.fileInfo = new ZipEntryState(this);
        }
        this.fileInfo.label = path;
    }

    public String getSourcePath() {
        return this.fileInfo == null ? null : this.fileInfo.label;
    }

    public boolean hasFileInfo() {
        return this.fileInfo != null && this.fileInfo.label != null && this.fileInfo.label.length() > 0;
    }

    /**
     * True when the entry is marked to be left out on save.
     */
    public boolean isSourceDirty() {
        return this.fileInfo != null && this.fileInfo.dirty;
    }

    /**
     * The name a save also writes this entry under, or null.
     */
    public String getArchiveName() {
        return this.fileInfo == null ? null : this.fileInfo.path;
    }
}
