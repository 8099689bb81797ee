/*
 * Builds an ordered map from entry name to ZipEntryInfo by reading a Zip archive's end record and
 * then its central directory through a seekable BufferedEntryStream. readEntries first checks for
 * the end record where it would sit with no comment. It then scans backwards in overlapping
 * 256-byte windows, and if the scan passes the 64 KiB comment limit it walks local headers from
 * the start of the file instead. Once the end record is found, its fields go into endRecord and
 * the central directory is read entry by entry, resyncing on a bad signature. readExtraFields
 * applies Zip64 values to each entry; indexOfSignature and readLong decode little-endian values
 * from byte buffers.
 */
package com.quaviza.archive.zip;

import com.quaviza.synedor.drawing.ShapeOffsets;
import com.quaviza.synedor.shapes.ExtraDataRecord;
import com.quaviza.synedor.shapes.Zip64ExtendedInfo;

import java.io.IOException;
import java.util.LinkedHashMap;

public final class ZipDirectoryReader {

    /**
     * Central directory header signature, compared against little-endian ints from readInt; it is
     * also stamped on entries rebuilt from local headers.
     */
    public static long CENSIG = 33639248L;
    /**
     * End-of-central-directory signature; the end record is at least 22 bytes, which is why the
     * search starts at length minus 22.
     */
    static long ENDSIG = 101010256L;
    /**
     * Local file header signature, used only by the sequential fallback walk.
     */
    private static long localSig = 67324752L;

    /**
     * Set from the end record's disk number; it is true only for the moment before the
     * split-archive exception is thrown.
     */
    private boolean split;
    /**
     * Assigned only after the central directory offset is checked, so it stays null if readEntries
     * fails or returns through the local-header fallback.
     */
    public ShapeOffsets endRecord;

    public ZipDirectoryReader()
    {
        split = false;
        endRecord = null;
    }

    /**
     * Returns the index just past the first little-endian match of sig in buf[0..bufLen), or 0
     * when there is none, so 0 never means a match at the start: a match at buf[0..3] gives 4, one
     * at buf[10..13] gives 14. Only start positions with four bytes left inside bufLen are tried.
     */
    public static int indexOfSignature(byte buf[], int bufLen, long sig)
    {
        int idx = 0;
        for(int idx2 = 0; idx2 + 3 < bufLen; idx2++)
        {
            int c1 = buf[idx2];
            int c2 = buf[idx2 + 1];
            int c3 = buf[idx2 + 2];
            int c4 = buf[idx2 + 3];
            int csig = (c4 << 24) + (c3 << 16) + (c2 << 8) + (c1 << 0);
            if((long)csig == sig)
            {
                idx = idx2 + 4;
                break;
            }
        }

        return idx;
    }

    /**
     * Returns entries keyed by file name in the order read; failures surface as
     * ZipFormatException, and any IOException from the stream is turned into one.
     */
    public final LinkedHashMap readEntries(BufferedEntryStream in)
    {
        LinkedHashMap hmEntries = new LinkedHashMap();

        try
        {
            try
            {
                long l = in.getLength();
                // Position of an end record with no comment: for a 100-byte file it is 78, and a
                // file under 22 bytes gives a negative value and is rejected.
                long eocdOffset = l - 22L;

                ShapeOffsets endRecord = new ShapeOffsets();
                if(eocdOffset < 0L)
                {
                    throw new ZipFormatException("too short to be Zip");
                }

                boolean fGetAllArentries = true;

                // The end-record comment can be up to 65535 bytes, so the record cannot start more
                // than this far before the comment-less position.
                long eocdEndLimit = 65536L;

                // Lowest position the backward scan may reach before the fallback walk takes over;
                // it is clamped to 0 when the file is shorter than 64 KiB plus 22 bytes.
                long jumpRate = eocdOffset - eocdEndLimit;
                if(jumpRate < 0L)
                    jumpRate = 0L;

                byte buf[] = new byte[256];
                in.seekTo((int) eocdOffset);
                // Common case: no comment, so the signature is exactly 22 bytes from the end and
                // the stream is left just past it, where the field reads below begin.
                if(in.readInt() == ENDSIG)
                {
                    fGetAllArentries = false;
                } else
                {
                    // After this step back, the first 256-byte window ends 4 bytes past the
                    // expected end record position, or starts at offset 0 for a shorter file.
                    eocdOffset -= 252L;
                    if(eocdOffset < 0L)
                        eocdOffset = 0L;
                    in.seekTo((int) eocdOffset);
                }

                while((fGetAllArentries))
                {

                    int bufLen = in.read(buf, 0, 256);
                    if(bufLen <= 0)
                    {
                        break;
                    }

                    // Trims a short final read to a multiple of four.
                    if(bufLen % 4 != 0)
                        bufLen -= bufLen % 4;

                    int idx = indexOfSignature(buf, bufLen, ENDSIG);
                    // idx is relative to the window start, so eocdOffset becomes the position just
                    // after the signature, where the field reads below begin.
                    if(idx > 0)
                    {
                        eocdOffset += idx;
                        in.seekTo((int) eocdOffset);
                        break;
                    }

                    // Steps back 252 bytes for a full window, so the next window ends 4 bytes into
                    // the one just read and no start position is skipped; for example, a missed
                    // window at 1000 is followed by one covering bytes 748 to 1003.
                    bufLen -= 4;
                    eocdOffset -= bufLen;

                    // The scan has passed the furthest point the end record could be, so entries
                    // are rebuilt by walking local headers from the start of the file.
                    if(eocdOffset < jumpRate)
                    {
                        long sequentialLHoffset = 0;
                        ZipLocalHeader localHeader = new ZipLocalHeader();
                        in.seekTo(0);
                        int readBy = in.read(buf, 0, 16);
                        // Only the first 16 bytes are checked; if a local header signature is
                        // found there, the walk begins at it, otherwise at offset 0.
                        int LHloc = indexOfSignature(buf, readBy, localSig);

                        if(LHloc > 0)
                        {
                            sequentialLHoffset = LHloc - 4;    // 在扫描搜索点之前的第一个标头
                            in.seekTo((int) sequentialLHoffset);    // the following loop continues reading sequentially from this point
                        }

                        do
                        {
                            localHeader.signature = 0;
                            int lhstartloc = in.getPosition();

                            // Stops once the walk passes the end of the searched region, jumpRate
                            // plus 64 KiB.
                            if(lhstartloc > jumpRate + eocdEndLimit)
                            {
                                break;
                            }
                            localHeader.readHeader(in);
                            // Skips the entry data by the size in its header; a zero size leaves
                            // the stream at the data start for the descriptor search.
                            if(localHeader.compressedSize > 0L)
                            {
                                in.skip(localHeader.compressedSize);
                            }

                            boolean hasDD = false;
                            if(localHeader.signature == localSig) 
                            {
                                ZipEntryInfo zei = new ZipEntryInfo();
                                zei.setLocalHeaderOffset(sequentialLHoffset);
                                zei.setSignature((int) CENSIG);    
                                zei.setFileName(localHeader.fileName);
                                // The name length goes into setInternalAttributes, as the central
                                // directory pass below also does.
                                zei.setInternalAttributes(localHeader.nameLength);
                                zei.setDosDate(localHeader.modDate);
                                zei.setDosTime(localHeader.modTime);
                                zei.setFlags((localHeader.flags));

                                // All-zero sizes and CRC are taken to mean the values follow the
                                // data in a descriptor, which readDataDescriptor finds by scanning
                                // forward.
                                if((localHeader.compressedSize == 0L) && (localHeader.uncompressedSize == 0) && (localHeader.crc == 0L))
                                {
                                    localHeader.readDataDescriptor(in);    // reads the compressed size & other fields too

                                    hasDD = true;
                                }
                                zei.setCompressedSize(localHeader.compressedSize);
                                zei.setUncompressedSize(localHeader.uncompressedSize);
                                zei.setCrc((localHeader.crc));
                                hmEntries.put(localHeader.fileName, zei);
                            }

                            // advance to the next header
                            if(hasDD)
                            {
                                // After a descriptor is read, dataStart is the position just past
                                // it, so this difference already spans the header, data and
                                // descriptor.
                                sequentialLHoffset += (localHeader.dataStart - lhstartloc);
                            } else
                            {
                                // Example: a header at 0 with a 5-byte name and no extra field
                                // ends at 35, the fixed part being 30 bytes; with 100 compressed
                                // bytes the next header is at 135.
                                sequentialLHoffset += localHeader.compressedSize;
                                sequentialLHoffset += (localHeader.dataStart - lhstartloc);
                            }

                        } while((localHeader.signature == ENDSIG) || (localHeader.signature == CENSIG) || (localHeader.signature == localSig) || (localHeader.signature == 134695760));

                        // The walk found no local header at all.
                        if(hmEntries.size() == 0)
                        {
                            throw new ZipFormatException("EOCD not found; not a Zip archive?");
                        }

                        return hmEntries;
                    } else
                    {
                        // We (still) have not found the EOCD, so move another buffer size up.

                        in.seekTo((int) eocdOffset);
                    }

                }

                endRecord.setLeft(ENDSIG);


                // Fields come in end-record order: this disk, the disk where the directory starts,
                // entries on this disk, total entries, directory size, directory offset, then
                // comment length. So below, getLeftInset is the disk number, getBottomInset the
                // entry total and getTop the directory offset.
                endRecord.setLeftInset(in.readUnsignedShort());
                endRecord.setTopInset(in.readUnsignedShort());
                endRecord.setRightInset(in.readUnsignedShort());
                endRecord.setBottomInset(in.readUnsignedShort());
                endRecord.setZOrder(in.readInt());
                endRecord.setTop(in.readInt());

                int len = in.readUnsignedShort();
                endRecord.setFlipFlags(len);
                if(len > 0)
                {
                    in.skip(len);    // 跳过endrec->comment
                } else
                {
                    endRecord.setComment(null);
                }

                // Any nonzero disk number is treated as a multi-disk archive and rejected.
                split = endRecord.getLeftInset() > 0;

                if((split))
                    throw new ZipFormatException("Split archives not supported");
                split = false;


                long lcendcdr = endRecord.getTop();
                int icentrydir = endRecord.getBottomInset();
                // The offset comes from readInt, so one with the top bit set reads as negative and
                // is rejected, along with any offset past the file length.
                if(lcendcdr < 0L || lcendcdr > l)
                    throw new ZipFormatException("Central directory offset out of range");

                this.endRecord = endRecord;
                in.seekTo((int) lcendcdr);

                // Reads at most the total entry count from the end record; a stream that ends
                // early stops the loop with what was collected.
                for(int disks = 0; disks < icentrydir; disks++)
                {
                    if(in.isAtEnd())
                    {
                        break;
                    }

                    int sig = in.readInt();
                    // A mismatch starts a forward scan for the next central header signature in
                    // 256-byte windows, counting the bytes of missed windows in subtot.
                    if(sig != CENSIG)
                    {
                        boolean resynched = true;
                        long subtot = 0L;
                        long scanStart = in.getPosition();
                        int loc = 0;
                        int bufLen;
                        do
                        {
                            bufLen = in.read(buf, 0, 256);
                            if(bufLen <= 0)
                            {
                                resynched = false;
                                break;
                            }
                            if(bufLen % 4 != 0)
                                bufLen -= bufLen % 4;

                            loc = indexOfSignature(buf, bufLen, CENSIG);
                            if(loc <= 0)
                            {
                                subtot += bufLen;
                                // Gives up once the bytes scanned reach eocdOffset, the position
                                // just past the end-record signature.
                                if(subtot >= eocdOffset)
                                {
                                    resynched = false;
                                    break;
                                }
                            } else
                            {
                                // The target is scanStart plus the missed windows plus loc; the
                                // seek is skipped when loc equals bufLen.
                                if(loc != bufLen)
                                    in.seekTo((int) (scanStart + subtot + loc));    // continue right after the found signature
                                break;
                            }
                        } while(true);

                        if((resynched == false))
                        {
                            // With no entries yet the archive is rejected; otherwise the entries
                            // read so far are returned.
                            if(hmEntries.size() == 0)
                            {
                            
                                throw new ZipFormatException("Expected central directory entry not found (#" + (disks + 1) + ")");
                            } else
                            {
                                return hmEntries;
                            }
                        }
                        // The scan has already consumed the signature, so the entry is built as if
                        // it had matched.
                        sig = (int) CENSIG;
                    }

                    ZipEntryInfo zei = new ZipEntryInfo();
                    zei.setSignature(sig);
                    zei.setVersionMadeBy(in.readUnsignedShort());
                    zei.setVersionNeeded(in.readUnsignedShort());
                    int flags = in.readUnsignedShort();
                    zei.setFlags(flags);
                    // Bit 0x800 selects UTF-8 for the name; otherwise the name is decoded as GBK
                    // below.
                    boolean bUseUTF8 = (flags & 0x800) != 0;
                    zei.setUtf8Names(bUseUTF8);
                    if((flags & 1) != 0)
                    {
                        zei.markEncrypted(true);
                    }
                    // True only when flags is 8 through 15, that is, bit 3 set and no higher bit
                    // set.
                    zei.setSkipData(flags >> 3 == 1);
                    zei.setMethod(in.readUnsignedShort());
                    zei.setDosTime(in.readUnsignedShort());
                    zei.setDosDate(in.readUnsignedShort());
                    zei.setCrc(in.readInt());
                    // Sizes come from a signed readInt, so 0xFFFFFFFF is stored as -1;
                    // readExtraFields masks with 0xFFFFFFFF to detect it.
                    zei.setCompressedSize(in.readInt());
                    zei.setUncompressedSize(in.readInt());

                    int internalAttrs;
                    // The name length goes to setInternalAttributes, the extra length to
                    // setExternalAttributes and the comment length to setCommentLength; the name,
                    // extra and comment bytes follow the fixed fields in that order, so the reads
                    // below must keep it.
                    internalAttrs = in.readUnsignedShort();
                    zei.setInternalAttributes(internalAttrs);
                    int alen = in.readUnsignedShort();
                    zei.setExternalAttributes(alen);
                    len = in.readUnsignedShort();
                    zei.setCommentLength(len);

                    int diskStart = in.readUnsignedShort();
                    zei.setDiskStart(diskStart);

                    // internal and external file attributes are not kept
                    in.readUnsignedShort();
                    in.readInt();
                    // Masked to unsigned: a readInt of -1 becomes 4294967295, which the Zip64
                    // check then recognizes.
                    long l2 = ((long) in.readInt()) & 4294967295L;
                    zei.setLocalHeaderOffset(l2);

                    byte namebytes[] = new byte[internalAttrs];
                    String nameval = null;
                    if(internalAttrs > 0)
                    {
                        in.read(namebytes);
                        if(zei.isUtf8Names())
                            nameval = new String(namebytes, "UTF-8");
                        else
                            nameval = new String(namebytes, "gbk");
                        // Drops everything through the first colon followed by the platform
                        // separator; on Windows, C:\dir\a.txt becomes dir\a.txt.
                        if(nameval.indexOf(":" + System.getProperty("file.separator")) >= 0)
                        {
                            nameval = nameval.substring(nameval.indexOf(":" + System.getProperty("file.separator")) + 2);
                        }
                        zei.setFileName(nameval);

                        if(nameval.endsWith("/") || nameval.endsWith("\\"))
                        {
                            zei.setDirectory(true);
                        } else
                        {
                            zei.setDirectory(false);
                        }
                    } else
                    {
                        zei.setFileName(null);
                    }
                    // Must run after the name and before the comment, since all three are read in
                    // sequence from the stream.
                    if((alen > 0))
                    {
                        readExtraFields(zei, alen, in);
                    }

                    byte databytes[] = new byte[len];
                    if(len > 0)
                    {
                        in.read(databytes);
                        // Comment bytes are decoded with the platform default charset.
                        String commentval = new String(databytes);
                        zei.setComment(commentval);
                    }
                    // A repeated name replaces the earlier value but keeps its first position in
                    // the map; an entry with a zero-length name is keyed by null.
                    hmEntries.put(zei.getFileName(), zei);

                }

                return hmEntries;
            }
            catch(IOException ioe)
            {
                throw new ZipFormatException("Probably not a zip file or a corrupted zip file");
            }
        }
        catch(Throwable t)
        {
            // rethrow passes ZipFormatException and any other Throwable on unchanged, even though
            // the method declares no exceptions.
            throw rethrow(t);
        }
    }

    /**
     * Walks the extra area as records of a header id, a 2-byte size and data, tracking the bytes
     * used in loc. For a Zip64 record it replaces the entry's size, offset and disk fields that
     * hold their all-ones marker.
     */
    private void readExtraFields(ZipEntryInfo zipentry, int alen, BufferedEntryStream in)
    {
        if(alen <= 0)
            return;
        int loc = 0;
        try
        {
            int type;
            while(loc < alen)
            {
                ExtraDataRecord edr = null;
                try
                {
                    edr = new ExtraDataRecord();

                    int blocksize;
                    type = in.readUnsignedShort();
                    loc += 2;
                    edr.setHeaderId(type);

                    // get the length of the extra data
                    blocksize = in.readUnsignedShort();
                    // If the little-endian size cannot fit in the extra area, the next two bytes
                    // are taken as a big-endian size instead; if that does not fit either, parsing
                    // stops.
                    if(blocksize + 2 > alen)
                    {
                        int b1 = in.read();
                        int b2 = in.read();
                        // A read of -1 marks the end of the stream.
                        if(b1 < 0)
                            throw new ZipFormatException("unexpected end of file at position " + in.getPosition());
                        blocksize = (b1 << 8) + b2;

                        if(blocksize + 2 > alen)
                            break;

                    }

                    edr.setDataSize(blocksize);
                    loc += 2;

                    if(blocksize > 0)
                    {
                        byte blockdata[] = new byte[blocksize];
                        in.read(blockdata);
                        edr.setData(blockdata);

                        // Need to check if the extra data is a zip64 ext block
                        if(edr.getHeaderId() == 1L)
                        {

                            long usize = zipentry.getUncompressedSize();
                            long csize = zipentry.getCompressedSize();
                            long loffset = zipentry.getLocalHeaderOffset();
                            int diskstart = zipentry.getDiskStart();

                            Zip64ExtendedInfo zip64Ext = new Zip64ExtendedInfo();

                            int u = 0;

                            // A Zip64 value is read only for the size and offset fields whose
                            // 32 bits are all ones, and for the disk when its 16 bits are all
                            // ones. The order is uncompressed size, compressed size, offset,
                            // then disk, and u advances 8 bytes per present field. Example: usize
                            // 0xFFFFFFFF is replaced by the 8 bytes at u = 0.
                            if(((usize & 0xffffffffL) == 0xffffffffL) && (edr.getDataSize() > 0) && (u + 8 <= blockdata.length))
                            {
                                // has Uncompressed size for big file
                                long val = readLong(blockdata, u);
                                zip64Ext.setUncompressedSize(val);
                                zipentry.setUncompressedSize(val);
                                u += 8;
                            }

                            if(((csize & 0xffffffffL) == 0xffffffffL) && (u < edr.getDataSize()) && (u + 8 <= blockdata.length))
                            {
                                long val = readLong(blockdata, u);
                                zip64Ext.setCompressedSize(val);
                                zipentry.setCompressedSize(val);
                                u += 8;
                            }

                            if(((loffset & 0xffffffffL) == 0xffffffffL) && (u < edr.getDataSize()) && (u + 8 <= blockdata.length))
                            {
                                long val = readLong(blockdata, u);
                                zip64Ext.setLocalHeaderOffset(val);
                                zipentry.setLocalHeaderOffset(val);
                                u += 8;
                            }

                            if(((diskstart & 0xffff) == 65535L) && (u < edr.getDataSize()) && (u + 4 <= blockdata.length))
                            {
                                // Four little-endian bytes form the disk number.
                                int val = (blockdata[u++] & 0xff) | ((blockdata[u++] & 0xff) << 8) | ((blockdata[u++] & 0xff) << 16) | ((blockdata[u++] & 0xff) << 24);
                                zip64Ext.setDiskStart(val);
                                zipentry.setDiskStart(val);
                            }
                        }
                    }
                    // loc grows by 4 header bytes plus the data for each record, ending the loop
                    // once alen is used up.
                    loc += blocksize;
                }
                catch(IOException e)
                {
                    throw new ZipFormatException("readExtraDataRecords :err");
                }
            }
        }
        catch(Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Reads 8 little-endian bytes starting at i, so data[i] is the lowest byte; for example, 0x10
     * and 0x27 followed by six zeros give 10000. Callers check that i + 8 fits the array.
     */
    private static long readLong(byte data[], int i)
    {
        long l = 0;
        l |= (data[i + 7] & 0xff);
        l = l << 8;
        l |= (data[i + 6] & 0xff);
        l = l << 8;
        l |= (data[i + 5] & 0xff);
        l = l << 8;
        l |= (data[i + 4] & 0xff);
        l = l << 8;
        l |= (data[i + 3] & 0xff);
        l = l << 8;
        l |= (data[i + 2] & 0xff);
        l = l << 8;
        l |= (data[i + 1] & 0xff);
        l = l << 8;
        l |= (data[i + 0] & 0xff);
        return l;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
