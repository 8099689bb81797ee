package com.quaviza.archive.entry;

import com.quaviza.archive.zip.ZipFormatException;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface ArchiveSourceContract {
    public String getPath();

    public String getName();

    public long size();

    public InputStream getInputStream() throws ZipFormatException, FileNotFoundException;

    public void reload();

    /** Sets the file whose bytes replace this entry on save. */
    public void setComment(String comment);

    /** Also writes this entry, unchanged, under newName on save. */
    public void rename(String newName, boolean flag);

    /** Adds the entry targetPath, or replaces its bytes, with the file at filePath on save. */
    public void addEntry(String targetPath, String filePath);

    public void markForDeletion(String entry);
}
