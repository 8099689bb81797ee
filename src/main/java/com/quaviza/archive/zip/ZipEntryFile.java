/*
 * Presents one named entry of a Zip archive as an archive entry, delegating each operation to a
 * ZipArchive shared per ArchiveSource. The readers live in a static cache guarded by synchronizing
 * on it: readerFor returns the cached reader while the source reports itself open, and otherwise
 * builds a new one and caches it. Instance methods find the reader through parent and act on
 * entryName. Most of them catch IOException and print it or fall back to null, 0, false or -1.
 * evictReader closes and drops a reader, and releases shared ArchiveResources once no readers
 * remain.
 */
package com.quaviza.archive.zip;

import com.quaviza.archive.ArchiveSource;
import com.quaviza.archive.NestedArchiveEntry;
import com.quaviza.vfs.common.ArchiveResources;
import com.quaviza.archive.entry.ArchiveSourceContract;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class ZipEntryFile extends NestedArchiveEntry
{
    /**
     * Maps each ArchiveSource to its ZipArchive; every access synchronizes on the map itself.
     */
    private static HashMap readerCache = new HashMap();
    /**
     * Set to true by setOpen(false) and release.
     */
    private boolean closed;

    /**
     * Returns an entry named with the reader's stored file name, or null when the path is not
     * found or the reader cannot be built.
     */
    public static ArchiveSourceContract open(ArchiveSource fs, String path)
    {
        try
        {
            ZipArchive reader = readerFor(fs);
            ZipEntryInfo zei = reader.getEntry(path);
            ZipEntryFile entry = zei == null ? null : new ZipEntryFile(fs, zei.getFileName());
            return entry;
        }
        catch(IOException ioe)
        {




            ioe.printStackTrace();
        }
        return null;
    }

    /**
     * Returns reader.open() for the source, or -1 when the reader cannot be built.
     */
    public static int computeType(ArchiveSource fs)
    {
        try
        {
            ZipArchive reader = readerFor(fs);
            return reader.open();
        }
        catch(IOException ioe)
        {


















            ioe.printStackTrace();
        }
        return -1;
    }

    public static int lookupEntryIndex(ArchiveSource fs, String path)
            throws IOException
    {
        ZipArchive reader = readerFor(fs);
        return reader.save(path);
    }

    private static ZipArchive readerFor(ArchiveSource fs) throws ZipFormatException
    {
        synchronized(readerCache)
        {
            ZipArchive reader;
            // A source that is not open never reuses a cached reader, so reopening forces a fresh
            // ZipArchive.
            if(fs.isOpen())
            {
                reader = (ZipArchive) readerCache.get(fs);
            } else
            {
                reader = null;
            }
            if(reader == null)
            {
                // The source is marked open before the reader is built, and the reader is cached
                // only if the source is still open afterwards.
                fs.setOpen(true);
                reader = new ZipArchive(new ZipEntryStreamSource(fs));
                if(fs.isOpen())
                    readerCache.put(fs, reader);
            }
            return reader;
        }
    }

    public static void evictReader(ArchiveSource fs)
    {
        synchronized(readerCache)
        {
            ZipArchive reader = (ZipArchive) readerCache.get(fs);
            if(reader != null)
                reader.close();
            readerCache.remove(fs);
            // Shared resources are released only when the last cached reader is evicted.
            if(readerCache.size() == 0)
            {
                ArchiveResources.releaseAll();
            }
        }
    }

    public ZipEntryFile(ArchiveSource zf, String entryName)
    {
        super(zf, entryName);
        closed = false;
    }

    @Override
    public final long size()
    {
        try
        {
            ZipArchive reader = readerFor(parent);
            ZipEntryInfo zei = reader.getEntry(entryName);
            // Stays 0 when the entry is missing.
            int size = 0;
            if(zei != null)
                size = (int) zei.getUncompressedSize();
            return size;
        }
        catch(IOException ioe)
        {



            return 0;
        }
    }

    @Override
    public final boolean isDirectory()
    {
        try
        {
            ZipArchive reader = readerFor(parent);
            return reader.isDirectoryEntry(entryName);
        } catch(IOException ioe)
        {}
        return false;
    }

    @Override
    public final InputStream getInputStream() throws ZipFormatException, FileNotFoundException
    {
        ZipArchive reader = readerFor(parent);
        return reader.getInputStream(entryName);
    }

    @Override
    public final void reload()
    {
        try
        {
            ZipArchive reader = readerFor(parent);
            reader.reload();
        }catch(IOException ioe)
        {}
    }

    @Override
    public final void setComment(String comment)
    {
        try
        {
            ZipArchive reader = readerFor(parent);
            reader.setComment(entryName, comment);
        } catch(IOException ioe)
        {}
    }

    @Override
    public final void rename(String newName, boolean flag)
    {
        try
        {
            ZipArchive reader = readerFor(parent);
            ZipEntryInfo zei = reader.getEntry(entryName);
            try
            {
                if(zei != null)
                {
                    // Without flag, an existing entry under newName makes the rename return
                    // without effect.
                    if(!flag)
                    {
                        try
                        {
                            if(reader.getEntry(newName) != null)
                                return;
                        } catch(Exception zfnfe)
                        {



                            zfnfe.printStackTrace();
                        }
                    }
                    // The new name is recorded only in the entry's ZipEntryState, which is created
                    // on first use.
                    if(zei.fileInfo == null)
                        zei.fileInfo = new ZipEntryState(zei);
                    zei.fileInfo.path = newName;
                }
            } catch(Exception e)
            {



                e.printStackTrace();
            }
        } catch(IOException ioe)
        {}
    }

    @Override
    public final void addEntry(String targetPath, String filePath)
    {
        try
        {
            ZipArchive reader = readerFor(parent);
            reader.addEntry(targetPath, filePath);
        } catch(IOException e)
        {


            e.printStackTrace();
        }
    }

    @Override
    public final void markForDeletion(String entry)
    {
        try
        {
            ZipArchive reader = readerFor(parent);
            reader.markForDeletion(entry);
        } catch(IOException e)
        {


            e.printStackTrace();
        }
    }

    @Override
    public final void setOpen(boolean newopen)
    {
        // On close, the reader's streams are released before the base class is told.
        if(!newopen)
        {
            closed = true;
            try
            {
                ZipArchive reader = readerFor(parent);
                reader.releaseAllStreams();
            } catch(IOException e)
            {


                e.printStackTrace();
            }
        }
        super.setOpen(newopen);
    }

    @Override
    public final void release()
    {
        try
        {
            closed = true;
            // Streams are released only if this entry has not already been released.
            if(!released)
            {
                ZipArchive reader = readerFor(parent);
                reader.releaseAllStreams();
            }
        } catch(IOException e)
        {


            e.printStackTrace();
        }
        super.release();
    }

    @Override
    public final int getEntryIndex(String name)
    {
        // Always -1; index lookup goes through the static lookupEntryIndex.
        return -1;
    }

    @Override
    public final ArchiveSourceContract getEntry(String name)
    {
        try
        {
            ArchiveSourceContract entry;
            ZipArchive reader = readerFor(parent);
            ZipEntryInfo zei = reader.getEntry(name);
            // Each call returns a new wrapper that shares this entry's parent.
            entry = zei == null ? null : new ZipEntryFile(parent, zei.getFileName());
            return entry;
        } catch(IOException e)
        {




            e.printStackTrace();
        }
        return null;
    }
}
