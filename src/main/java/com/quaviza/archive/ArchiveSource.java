package com.quaviza.archive;

import com.quaviza.archive.entry.ArchiveSourceContract;
import com.quaviza.archive.zip.ZipEntryFile;
import com.quaviza.archive.zip.ZipFormatException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A zip archive file on disk, opened through ZipEntryFile's shared readers. NestedArchiveEntry
 * gives the same handle for an entry inside an archive.
 */
public class ArchiveSource {
    private final File file;
    private boolean open;

    protected ArchiveSource() {
        this.file = null;
    }

    private ArchiveSource(File file) {
        this.file = file;
    }

    public static ArchiveSource fromPath(String path) {
        return new ArchiveSource(new File(path));
    }

    /**
     * Open is set while a reader of this archive is cached; a handle that is not open gets a new
     * reader.
     */
    public boolean isOpen() {
        return this.open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public long size() {
        return this.file.length();
    }

    public boolean isDirectory() {
        return this.file.isDirectory();
    }

    public InputStream getInputStream() throws ZipFormatException, FileNotFoundException {
        return new FileInputStream(this.file);
    }

    /**
     * Reads the archive's directory: 8 when it is a readable zip, 7 when not, -1 on failure.
     */
    public int getArchiveType() {
        return ZipEntryFile.computeType(this);
    }

    /**
     * Null when the archive cannot be read or has no entry of that name.
     */
    public ArchiveSourceContract getEntry(String name) {
        return ZipEntryFile.open(this, name);
    }

    /**
     * Writes the archive with its recorded changes to path: 0 when saved.
     */
    public int getEntryIndex(String path) throws IOException {
        return ZipEntryFile.lookupEntryIndex(this, path);
    }

    public void release() {
        ZipEntryFile.evictReader(this);
        this.open = false;
    }
}
