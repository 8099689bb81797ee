/*
 * Declares an archive whose entries and folders can be listed, fetched by path, written as text or
 * removed.
 */
package com.quaviza.xml;

import java.util.List;

public interface DocumentArchive {
    public void removeEntry(String entry);
    public List listEntries();
    public List listFolders();
    public ArchiveEntry getEntry(String path);
    public void writeEntry(String path, String data);
}
