package com.quaviza.archive.entry;

import com.quaviza.archive.zip.ZipFormatException;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One entry inside an archive: read it, and record the changes the archive writes out on save.
 */
public interface ArchiveSourceContract {
    /** The entry's full name inside the archive, e.g. "word/document.xml". */
    public String getPath();

    /** The last part of the path, e.g. "document.xml". */
    public String getName();

    public long size();

    public InputStream getInputStream() throws ZipFormatException, FileNotFoundException;

    /** Reads the archive's directory again, e.g. after it was saved over. */
    public void reload();

    /** Sets the file whose bytes replace this entry on save. */
    public void setComment(String comment);

    /** Also writes this entry, unchanged, under newName on save. */
    public void rename(String newName, boolean flag);

    /** Adds the entry targetPath, or replaces its bytes, with the file at filePath on save. */
    public void addEntry(String targetPath, String filePath);

    /** Leaves the named entry out on save. */
    public void markForDeletion(String entry);
}
