/*
 * Opens a zip archive from a ReadableEntry, loads its central directory into an entry table,
 * serves entry data as streams and rewrites the archive to a new file. Lookups check the opened
 * flag, so open must succeed before getEntry and the other lookups work; a failed load clears the
 * flag again. Streams are created through openStream and recorded in openStreams, so close can
 * shut any that are still registered. saveTo copies kept entries from the source and replaces
 * entries backed by a non-empty local file. It then appends copies under archive names and finally
 * writes the central records and the end record.
 */
package com.quaviza.archive.zip;

import android.text.TextUtils;

import com.quaviza.archive.ReadableEntry;
import com.quaviza.synedor.drawing.ShapeOffsets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public final class ZipArchive {
    /**
     * Keys go through CaseInsensitiveMap only until the first load; readEntries then replaces this
     * map with the one it returns.
     */
    private LinkedHashMap entries = new CaseInsensitiveMap(this);
    /**
     * opened is set at the start of a load and cleared only on failure. reload and the
     * corrupt-entry path in saveTo clear it to force a fresh read.
     */
    private boolean opened = false;
    private boolean loaded = false;
    /**
     * End record from the last directory read; saveTo passes it back to writeEndRecord.
     */
    private ShapeOffsets centralDirectory = null;
    /**
     * Streams issued by openStream that have not yet been released; close drains and closes them.
     */
    private final Queue openStreams = new LinkedList();
    private final ReadableEntry zipSource;
    private String password = "";
    private int state = STATE_UNKNOWN;
    public int errorCode = ERROR_NORMAL;
    private static final int STATE_UNKNOWN = 5;
    private static final int STATE_UNSUPPORTED_METHOD = 6;
    private static final int STATE_OPEN_FAILED = 7;
    private static final int STATE_CLOSED = 9;
    private static final int ERROR_NORMAL = 1;

    public ZipArchive(ReadableEntry entry) {
        this.zipSource = entry;
        this.opened = false;
    }

    public synchronized int open() {
        return loadCentralDirectory();
    }

    private int loadCentralDirectory() {
        // Callers get 8 both after a successful load and when the archive was already opened, and
        // STATE_OPEN_FAILED on any exception.
        int res = 8;
        if (!this.opened) {
            BufferedEntryStream stream = null;
            try {
                this.opened = true;
                stream = openStream();
                stream.seekTo(0);
                this.entries.clear();
                this.loaded = true;
                ZipDirectoryReader reader = new ZipDirectoryReader();
                this.entries = reader.readEntries(stream);
                this.centralDirectory = reader.endRecord;
                setState(0);
            } catch (Exception e) {
                // Any exception, including a malformed directory, marks the load failed and clears
                // opened so a later open can retry.
                setState(STATE_OPEN_FAILED);
                this.opened = false;
                this.errorCode = ERROR_NORMAL;
                res = STATE_OPEN_FAILED;
            } finally {
                // closeQuietly only closes the stream; it stays in openStreams until releaseStream
                // or close removes it.
                closeQuietly(stream);
            }
        }
        return res;
    }

    private synchronized void closeQuietly(BufferedEntryStream entryStream) {
        if (entryStream != null) {
            try {
                entryStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call opens a new source stream through the BufferedEntryStream constructor and
     * registers it, so close can find it later.
     */
    synchronized BufferedEntryStream openStream() throws ZipFormatException, FileNotFoundException {
        BufferedEntryStream bufferedEntryStream = new BufferedEntryStream(this.zipSource);
        this.openStreams.add(bufferedEntryStream);
        return bufferedEntryStream;
    }

    /**
     * Only forgets the stream; closing it is up to the caller.
     */
    synchronized void releaseStream(BufferedEntryStream it) {
        if (this.openStreams.contains(it)) {
            this.openStreams.remove(it);
        }
    }

    void releaseAllStreams() {
        while (true) {
            BufferedEntryStream it = (BufferedEntryStream) this.openStreams.poll();
            if (it == null) {
                break;
            }
            try {
                it.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.openStreams.clear();
    }

    /**
     * After close, save returns STATE_CLOSED and getEntry returns null, because the table is empty
     * while opened stays true.
     */
    public synchronized void close() {
        this.state = STATE_CLOSED;
        releaseAllStreams();
        this.entries.clear();
    }

    private void writeEntry(ByteArrayOutputStream buffer, BufferedEntryStream stream, ZipLocalHeader header, ZipEntryInfo fileInfo, boolean modified) throws IOException {
        writeEntry(buffer, stream, header, fileInfo, modified, false);
    }

    /**
     * When marker is set, the local header is reread from that offset. With a buffer, a new entry
     * (marker -1) takes its fields from fileInfo, zero or negative crc and sizes are filled from
     * the directory info, and the header is serialized into the reset buffer. Without a buffer, an
     * entry with flag bit 8 and all-zero crc and sizes has the record just past its data read into
     * header.
     */
    private static void writeEntry(ByteArrayOutputStream buffer, BufferedEntryStream stream, ZipLocalHeader header, ZipEntryInfo fileInfo, boolean modified, boolean writeOnly) throws IOException {
        if (header.marker != -1) {
            stream.seekTo((int) header.marker);
            header.readHeader(stream);
        }
        if (buffer != null) {
            if (header.marker == -1) {
                ZipLocalHeader.copyFrom(header, fileInfo);
            }
            if (header.crc <= 0) {
                header.crc = fileInfo.getCrc();
            }
            if (header.compressedSize <= 0) {
                header.compressedSize = (int) fileInfo.getCompressedSize();
            }
            if (header.uncompressedSize <= 0) {
                header.uncompressedSize = (int) fileInfo.getUncompressedSize();
            }
            buffer.reset();
            header.writeLocalHeader(buffer, modified, writeOnly);
            return;
        }
        if (header.crc == 0 && header.compressedSize == 0 && header.uncompressedSize == 0 && 8 == (header.flags & 8)) {
            stream.seekTo((int) (header.dataStart + fileInfo.getCompressedSize()));
            header.readHeader(stream);
        }
    }

    /**
     * Reads the local header at the entry's offset on a short-lived stream and fills zero or
     * negative crc and sizes from the central directory entry. marker keeps the header offset so
     * createEntryStream can measure the header length. An IOException is printed, and the partly
     * filled header is still returned.
     */
    private ZipLocalHeader readLocalHeader(ZipEntryInfo entry) throws ZipFormatException, FileNotFoundException {
        ZipLocalHeader localHeader = new ZipLocalHeader();
        BufferedEntryStream bufferedEntryStream = openStream();
        try {
            long offset = entry.getLocalHeaderOffset();
            bufferedEntryStream.seekTo((int) offset);
            localHeader.readHeader(bufferedEntryStream);
            localHeader.marker = offset;
            if (localHeader.crc <= 0) {
                localHeader.crc = entry.getCrc();
            }
            if (localHeader.compressedSize <= 0) {
                localHeader.compressedSize = (int) entry.getCompressedSize();
            }
            if (localHeader.uncompressedSize <= 0) {
                localHeader.uncompressedSize = (int) entry.getUncompressedSize();
            }
            localHeader.password = entry.getPassword();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedEntryStream);
        }
        return localHeader;
    }

    /**
     * Only an archive that is already opened is reloaded; clearing opened first is what lets
     * loadCentralDirectory run again.
     */
    public synchronized void reload() {
        if (this.opened) {
            this.opened = false;
            loadCentralDirectory();
        }
    }

    /**
     * The string is stored through setSourceFile on the entry. A lookup failure from getEntry is
     * only printed.
     */
    public synchronized void setComment(String fileName, String comment) {
        try {
            ZipEntryInfo entry = getEntry(fileName);
            if (entry != null) {
                entry.setSourceFile(comment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * containsEntry is false before open, so in that state every name gets a fresh ZipEntryInfo.
     * Known names instead go through setComment, which updates the same source file field.
     */
    public synchronized void addEntry(String fileName, String sourceFile) {
        try {
            if (!containsEntry(fileName)) {
                ZipEntryInfo entry = new ZipEntryInfo();
                entry.initialize(fileName);
                entry.setSourceFile(sourceFile);
                this.entries.put(fileName, entry);
                return;
            }
            setComment(fileName, sourceFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the ZipEntryState lazily and sets its dirty flag; absent names, or an unopened
     * archive, are ignored.
     */
    public synchronized void markForDeletion(String fileName) {
        if (containsEntry(fileName)) {
            try {
                ZipEntryInfo entry = getEntry(fileName);
                if (entry != null) {
                    if (entry.fileInfo == null) {
                        entry.fileInfo = new ZipEntryState(entry);
                    }
                    entry.fileInfo.dirty = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports corrupt unless the reread header's crc equals the raw crc from the central
     * directory; any exception also counts as corrupt.
     */
    private boolean isEntryCorrupt(BufferedEntryStream stream, ZipLocalHeader localHeader, ZipEntryInfo entryInfo) {
        localHeader.reset();
        localHeader.marker = entryInfo.getLocalHeaderOffset();
        boolean isCorrupt = true;
        try {
            writeEntry(null, stream, localHeader, entryInfo, false, false);
            if (localHeader.crc == entryInfo.getRawCrc()) {
                isCorrupt = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCorrupt;
    }

    /**
     * Returns 0 after writing, or STATE_UNKNOWN when a reload after a corrupt entry finds no
     * entries. Data passes, central passes and the end record all walk the same collection in the
     * same order, so the offsets computed in each pass line up.
     */
    private synchronized int saveTo(String outputPath) throws IOException {
        Collection<ZipEntryInfo> entryCollection = this.entries.values();

        BufferedEntryStream inputStream = openStream();
        ZipLocalHeader localHeader = new ZipLocalHeader();
        boolean entryCorrupt = false;

        // Only entries backed by a non-empty source file are checked, and the first corrupt one
        // stops the scan.
        for (ZipEntryInfo entryInfo : entryCollection) {
            if (!entryInfo.hasFileInfo() || !fileExistsNonEmpty(entryInfo.getSourcePath())) {
                continue;
            }

            entryCorrupt = isEntryCorrupt(inputStream, localHeader, entryInfo);
            if (entryCorrupt) {
                break;
            }
        }

        if (entryCorrupt) {
            // Re-read the central directory, keeping the per-entry state
            LinkedHashMap<String, ZipEntryState> entryStates = new LinkedHashMap<>();
            for (ZipEntryInfo entryInfo : entryCollection) {
                if (!entryInfo.hasFileInfo()) {
                    continue;
                }
                entryStates.put(entryInfo.getFileName(), (entryInfo.fileInfo != null) ? entryInfo.fileInfo.copy() : null);
            }

            this.opened = false;
            loadCentralDirectory();
            entryCollection = this.entries.values();
            if (entryCollection.size() == 0) {
                return STATE_UNKNOWN;
            }

            for (Map.Entry<String, ZipEntryState> entryStateEntry : entryStates.entrySet()) {
                String fileName = entryStateEntry.getKey();
                ZipEntryState fileInfo = entryStateEntry.getValue();
                try {
                    ZipEntryInfo entryInfo = getEntry(fileName);
                    if (entryInfo == null) {
                        continue;
                    }

                    entryInfo.fileInfo = fileInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        File file = new File(outputPath);
        File parentDir = file.getParentFile();
        // getParentFile returns null for a bare file name, so outputPath needs a directory part.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        file.createNewFile();

        // One 512 KiB buffer is shared by every copy in this save.
        byte[] buffer = new byte[524288];
        ZipEntryWriter writer = new ZipEntryWriter(new FileOutputStream(file));

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // currentOffset adds up every byte written before the central directory and goes to
        // writeEndRecord.
        long currentOffset = 0;
        boolean modified;
        for (ZipEntryInfo entryInfo : entryCollection) {
            localHeader.reset();
            localHeader.marker = entryInfo.getLocalHeaderOffset();

            // Entries whose isSourceDirty is true are left out of this pass and of the matching
            // central pass.
            if (!entryInfo.isSourceDirty()) {
                if (entryInfo.hasFileInfo() && fileExistsNonEmpty(entryInfo.getSourcePath())) {
                    // Replaced entry: the header is rebuilt from the directory info, and
                    // appendFile writes the file contents and lets finishEntry update localHeader.
                    modified = true;
                    writeEntry(byteArrayOutputStream, inputStream, localHeader, entryInfo, modified);
                    writer.writeHeader(byteArrayOutputStream);
                    boolean dataAppended = appendFile(writer, buffer, localHeader, entryInfo.getSourcePath());
                    // The header's crc, compressedSize and uncompressedSize, as finishEntry left
                    // them, go into fileInfo's modTime, size and offset; position stays -1 until
                    // the central pass sets it.
                    long modTime = localHeader.crc;
                    long size = localHeader.compressedSize;
                    long offset = localHeader.uncompressedSize;
                    if (entryInfo.fileInfo != null) {
                        entryInfo.fileInfo.modTime = modTime;
                        entryInfo.fileInfo.size = size;
                        entryInfo.fileInfo.offset = offset;
                        entryInfo.fileInfo.position = -1;
                    }
                    // dataStart is the buffer size after the header was serialized; it feeds the
                    // offset sums here and in the central pass.
                    entryInfo.dataStart = byteArrayOutputStream.size();
                    currentOffset += entryInfo.dataStart + localHeader.compressedSize;
                    if (entryInfo.hasFileInfo() && dataAppended) {
                        // 16 extra bytes are counted per replaced entry whose file was appended,
                        // matching the 16 added per replaced entry in the central pass.
                        currentOffset += 16;
                    }
                } else {
                    // Kept entry: its local header is reserialized and its compressed bytes are
                    // copied raw from the source archive.
                    modified = false;
                    writeEntry(byteArrayOutputStream, inputStream, localHeader, entryInfo, modified);
                    writer.writeHeader(byteArrayOutputStream);
                    copyEntry(writer, inputStream, localHeader, buffer);
                    entryInfo.dataStart = byteArrayOutputStream.size();
                    currentOffset += entryInfo.dataStart + localHeader.compressedSize;
                }
            }
        }

        for (ZipEntryInfo entryInfo : entryCollection) {
            localHeader.reset();
            localHeader.marker = entryInfo.getLocalHeaderOffset();

            // Entries with an archive name get an extra copy under that name, written after all
            // other data; the second central pass follows the same order.
            if (!TextUtils.isEmpty(entryInfo.getArchiveName())) {
                localHeader.alternateName = entryInfo.getArchiveName();
                modified = false;
                writeEntry(byteArrayOutputStream, inputStream, localHeader, entryInfo, modified, true);
                writer.writeHeader(byteArrayOutputStream);
                copyEntry(writer, inputStream, localHeader, buffer);
                entryInfo.dataEnd = byteArrayOutputStream.size();
                currentOffset += entryInfo.dataEnd + localHeader.compressedSize;
            }
        }

        // centralDirectoryOffset runs as the offset handed to each central record, rebuilt with
        // the same sums as the data passes. count and totalSize go into the end record.
        long centralDirectoryOffset = 0;
        int totalSize = 0;
        int count = 0;
        for (ZipEntryInfo entryInfo : entryCollection) {
            if (!entryInfo.isSourceDirty()) {
                int flags = entryInfo.getFlags();
                boolean replaced = entryInfo.hasFileInfo() && fileExistsNonEmpty(entryInfo.getSourcePath());
                if (replaced) {
                    if (entryInfo.fileInfo != null) {
                        entryInfo.fileInfo.position = centralDirectoryOffset;
                    }
                    // Bit 8 of flags is set on replaced entries and cleared on copied ones and on
                    // archive-name copies.
                    flags |= 8;
                } else {
                    flags &= ~8;
                }
                totalSize += writer.writeCentralEntry(entryInfo, centralDirectoryOffset, flags, byteArrayOutputStream, false);
                // Worked example: a kept entry with a 40-byte header and 1000 compressed bytes
                // moves the offset from 0 to 1040. A replaced entry adds its effective compressed
                // size, its header length and 16.
                centralDirectoryOffset += (replaced ? entryInfo.getEffectiveCompressedSize() : entryInfo.getCompressedSize()) + entryInfo.dataStart;
                if (replaced) {
                    centralDirectoryOffset += 16;
                }
                count++;
            }
        }

        for (ZipEntryInfo entryInfo : entryCollection) {
            if (!TextUtils.isEmpty(entryInfo.getArchiveName())) {
                int flags = entryInfo.getFlags() & ~8;
                totalSize += writer.writeCentralEntry(entryInfo, centralDirectoryOffset, flags, byteArrayOutputStream, true);
                centralDirectoryOffset += entryInfo.getCompressedSize() + entryInfo.dataEnd;
                count++;
            }
        }

        // The end record reuses the record read at open, with the new entry count, central size
        // and offset.
        writer.writeEndRecord(centralDirectory, count, totalSize, currentOffset);
        writer.close();

        closeQuietly(inputStream);
        return 0;
    }

    /**
     * Returns STATE_CLOSED after close, STATE_UNKNOWN when no entries are loaded, and otherwise
     * saveTo's result.
     */
    public synchronized int save(String savePath) throws IOException {
        if (this.state == STATE_CLOSED) {
            return STATE_CLOSED;
        }
        if (this.entries.isEmpty()) {
            return STATE_UNKNOWN;
        }
        return saveTo(savePath);
    }

    private static boolean fileExistsNonEmpty(String path) {
        boolean exists = false;
        try {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Copies the file in chunks of at most 512 KiB between beginEntry and finishEntry, never
     * asking for more than the length sampled at the start. A missing or empty file writes nothing
     * and returns false, which keeps it out of currentOffset.
     */
    private static boolean appendFile(ZipEntryWriter outputStream, byte[] buffer, ZipLocalHeader localHeader, String sourcePath) throws IOException {
        File file = new File(sourcePath);
        if (file.exists() && file.length() != 0) {
            InputStream inputStream = new FileInputStream(file);

            long totalBytesRead = 0;
            long fileSize = file.length();
            long bytesRemaining = fileSize;
            int bufferSize = (int) Math.min(524288, bytesRemaining);

            outputStream.beginEntry();
            while (true) {
                int bytesRead = inputStream.read(buffer, 0, bufferSize);
                if (bytesRead <= 0) {
                    break;
                }
                outputStream.writeData(buffer, 0, bytesRead, 8);
                totalBytesRead += bytesRead;
                bytesRemaining = fileSize - totalBytesRead;
                bufferSize = (int) Math.min(524288, bytesRemaining);
            }
            inputStream.close();
            outputStream.finishEntry(localHeader);
            return true;
        }
        return false;
    }

    /**
     * Copies compressedSize raw bytes from dataStart. When bufferSize shrinks to 0,
     * BufferedEntryStream.read returns -1 for the zero-length request and the loop ends; an early
     * end of the source also stops it.
     */
    private static void copyEntry(ZipEntryWriter out, BufferedEntryStream sourceStream, ZipLocalHeader localHeader, byte[] buffer) throws IOException {
        sourceStream.seekTo(localHeader.dataStart);
        long totalBytesRead = 0;
        long fileSize = localHeader.compressedSize;
        long remainingBytes = fileSize;
        int bufferSize = (int) Math.min(524288, remainingBytes);

        while (true) {
            int bytesRead = sourceStream.read(buffer, 0, bufferSize);
            if (bytesRead <= 0) {
                break;
            }
            out.writeData(buffer, 0, bytesRead, 0);
            totalBytesRead += bytesRead;
            remainingBytes = fileSize - totalBytesRead;
            bufferSize = (int) Math.min(524288, remainingBytes);
        }
    }

    private ZipEntryInputStream createEntryStream(ZipEntryInfo file) throws ZipFormatException, FileNotFoundException {
        ZipLocalHeader header = readLocalHeader(file);

        // An unsupported method sets STATE_UNSUPPORTED_METHOD, and a gap of 4 bytes or less
        // between header offset and data start sets STATE_UNKNOWN; both then throw.
        if (!Decompressor.isSupportedMethod(header)) {
            setState(STATE_UNSUPPORTED_METHOD);
            throw new ZipFormatException("Unsupported method of compression");
        }
        if (header.dataStart - header.marker <= 4) {
            setState(STATE_UNKNOWN);
            throw new ZipFormatException("Entry " + file.getFileName() + "open stream failed");
        }

        ZipEntryInputStream inputStream = null;
        try {
            inputStream = new ZipEntryInputStream(this, header);
        } catch (Exception e) {
            e.printStackTrace();
            this.errorCode = ERROR_NORMAL;
            throw new ZipFormatException("failed to create ZipInputStream or" + e.getMessage());
        }

        return inputStream;
    }

    /**
     * Known entries answer from isDirectory. For an unknown name ending in '/', the first entry
     * whose name starts with it makes the name a directory: a synthetic entry with that entry's
     * sizes and a dirty state is added to the table. Lookup failures from getEntry are swallowed.
     */
    public boolean isDirectoryEntry(String path) {
        boolean directoryExists = false;
        ZipEntryInfo entry = null;
        try {
            entry = getEntry(path);
        } catch (IOException itemMissing) {
        }
        if (entry != null) {
            directoryExists = entry.isDirectory();
        } else if (path.charAt(path.length() - 1) == '/') {
            Collection values = this.entries.values();
            ZipEntryInfo directoryEntry = new ZipEntryInfo();
            directoryEntry.setFileName(path);
            for (ZipEntryInfo candidate : (Collection<ZipEntryInfo>) values) {
                if (candidate == null || !candidate.getFileName().startsWith(path)) {
                    continue;
                }
                directoryEntry.setCompressedSize(candidate.getCompressedSize());
                directoryEntry.setDirectory(true);
                directoryEntry.setUncompressedSize(candidate.getUncompressedSize());
                directoryExists = true;
                break;
            }
            if (directoryExists) {
                directoryEntry.fileInfo = new ZipEntryState(directoryEntry);
                directoryEntry.fileInfo.dirty = true;
                this.entries.put(path, directoryEntry);
            }
            return directoryExists;
        }
        return directoryExists;
    }

    public InputStream getInputStream(String fileName) throws ZipFormatException, FileNotFoundException {
        return createEntryStream(getEntry(fileName));
    }

    /**
     * errorCode resets to ERROR_NORMAL on 1 unless state is 7. A new state of 11 cannot replace a
     * current 1 or 2; every other value replaces state.
     */
    public void setState(int newState) {
        if (this.state != 7) {
            if (newState == 1) {
                this.errorCode = ERROR_NORMAL;
            }
        }
        if (newState != 11 || (this.state != 1 && this.state != 2)) {
            this.state = newState;
        }
    }

    private void applyPassword(ZipEntryInfo entry) {
        // An empty password leaves the entry's own password untouched.
        if (entry != null && !this.password.equals("")) {
            entry.setPassword(this.password.toCharArray());
        }
    }

    private boolean containsEntry(String fileName) {
        // False before open, so addEntry and markForDeletion treat every name as absent until
        // then.
        return this.opened && !this.entries.isEmpty() && this.entries.containsKey(fileName);
    }

    /**
     * Throws before open, returns null on an empty table and throws for an unknown name; found
     * entries get the archive password applied first.
     */
    public ZipEntryInfo getEntry(String fileName) throws ZipFormatException {
        if (!this.opened) {
            throw new ZipFormatException("Entry " + fileName + " open failed");
        }
        if (this.entries.isEmpty()) {
            return null;
        }
        ZipEntryInfo entry = (ZipEntryInfo) this.entries.get(fileName);
        if (entry != null) {
            applyPassword(entry);
            return entry;
        } else if (!this.opened) {
            return null;
        } else {
            throw new ZipFormatException("Entry " + fileName + " is not found");
        }
    }
}
