/*
 * Declares one entry of an archive that can be read or written as a stream, sized, listed for
 * children and have named entries removed, where reading may raise ZipFormatException.
 */
package com.quaviza.xml;

import com.quaviza.archive.zip.ZipFormatException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ArchiveEntry {
    public void remove(String entry);
    public OutputStream openOutputStream(String format) throws IOException;
    public List listChildren();
    public InputStream getInputStream() throws ZipFormatException, FileNotFoundException;
    public long getSize();
}
