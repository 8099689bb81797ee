/*
 * Adapts an ArchiveSource to ReadableEntry by forwarding size and input-stream requests to it, so
 * ZipArchive can read the archive bytes through the source.
 */
package com.quaviza.archive.zip;

import com.quaviza.archive.ArchiveSource;
import com.quaviza.archive.ReadableEntry;

import java.io.FileNotFoundException;
import java.io.InputStream;

final class ZipEntryStreamSource implements ReadableEntry
{
    private ArchiveSource source;

    ZipEntryStreamSource(ArchiveSource fs)
    {
        source = fs;
    }

    @Override
    public final long getSize()
    {
        return source.size();
    }

    @Override
    public final InputStream getInputStream() throws ZipFormatException, FileNotFoundException
    {
        return source.getInputStream();
    }
}
