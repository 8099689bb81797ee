package com.quaviza.archive;

import com.quaviza.archive.zip.ZipFormatException;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The bytes a zip archive is read from: its length and a fresh stream from the start each time.
 */
public interface ReadableEntry {
    public long getSize();

    public InputStream getInputStream() throws ZipFormatException, FileNotFoundException;
}
