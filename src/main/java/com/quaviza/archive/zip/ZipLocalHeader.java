package com.quaviza.archive.zip;

import com.quaviza.archive.zip.crypto.CipherUpdater;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads one Zip record at the current stream position, dispatching on its signature, and writes
 * local headers.
 */
public final class ZipLocalHeader {
	int signature;	// local header signature			(4)
	private int versionMade;	// version made by, version needed	(2) (2)

	int flags;	// bit flags					(2)
	int method;	// compression method				(2)
	int modTime;	// modification time				(2)
	int modDate;	// modification date				(2)

	public long crc;	// 32-bit CRC						(4)

	int compressedSize;	// compressed size				(4)
	int uncompressedSize;	// uncompressed size				(4)

	int nameLength;	// length of filename				(2)
	private int extraLength;	// length of extra field			(2)

	int dataStart;	// file data start position

	long marker;

	// These are not part of the local header, but included for convenience.

	public String fileName;
	private boolean directory = false;
	public boolean encrypted = false;
	char password[] = null; 
	// information from collected +Ext header
	public AesExtraDataRecord aesExtra = null; 
	int encryptionMode;

	private CipherUpdater aesCipher = null;
	private boolean dataDescriptor = false;
	public String alternateName = "";
	private byte nameBytes[] = null;

	ZipLocalHeader()
	{
		// Defaults to method 8, whereas reset() sets method to 0.
		method = 8; // deflated

		aesExtra = null;
		aesCipher = null;
		dataDescriptor = false;

		alternateName = "";
		nameBytes = null;
	}

    /**
     * Leaves password, aesExtra, encryptionMode and alternateName untouched.
     */
    final void reset() // the zero/blank fields
    {
        signature = 0;
        versionMade = 0;
        flags = 0;
        method = 0;
        modTime = 0;
        modDate = 0;
        crc = 0;
        compressedSize = 0;
        uncompressedSize = 0;
        nameLength = 0;
        extraLength = 0;
        dataStart = 0;
        marker = 0;
        fileName = "";
        directory = false;
        encrypted = false;
    }

    /**
     * An unknown signature consumes only its 4 bytes and leaves the other fields as they were. In
     * every case, dataStart ends up just past what was read, which for a local header is the first
     * data byte.
     */
    final void readHeader(BufferedEntryStream in) throws IOException
    {
        int commentLen = 0, len = 0;
        try
        {
            signature = in.readInt();
            switch(signature)
            {
                case 67324752: // local file header
                    // Holds version needed, despite the field name.
                    versionMade = in.readUnsignedShort();// version needed (not used)
                    flags = in.readUnsignedShort();// general purpose bit flags
                    encrypted = (flags & 1) != 0;
                    if(encrypted)
                        encryptionMode = 1;
                    method = in.readUnsignedShort();// compression method
                    modTime = in.readUnsignedShort();// last mod. file time
                    modDate = in.readUnsignedShort();// last mod. file date
                    crc = in.readInt();// crc-32								

                    compressedSize = in.readInt();// compressed size
                    uncompressedSize = in.readInt();// uncompressed size

                    nameLength = in.readUnsignedShort();
                    extraLength = in.readUnsignedShort();

                    byte fileNameBytes[] = new byte[nameLength];
                    in.read(fileNameBytes);
                    //encode GBK for chinese file name
                    if((flags & 0x800) != 0)
                    {
                        fileName = new String(fileNameBytes, "UTF-8");
                    }
                    else
                    {
                        fileName = new String(fileNameBytes, "gbk");
                    }

                    if(fileName == null)
                    {
                        fileName = "";
                    }

                    // readAesExtra consumes the extra area. When an AES record is present, the
                    // method stored inside it replaces the header's method.
                    if(readAesExtra(in, extraLength))
                    {
                        encryptionMode = 2;
                        method = aesExtra.getCompressionMethod();
                    }

                    if(fileName.length() > 0 && (fileName.charAt(fileName.length() - 1) == '/'))
                        directory = true;

                    break;
                case 33639248: // central directory header
                    // One readInt consumes both version shorts.
                    versionMade = in.readInt(); // versionMade, versionNeeded
                    flags = in.readUnsignedShort();// general purpose bit flags
                    encrypted = (flags & 1) != 0;
                    if(encrypted)
                        encryptionMode = 1;
                    method = in.readUnsignedShort();// compression method
                    modTime = in.readUnsignedShort();// last mod. file time
                    modDate = in.readUnsignedShort();// last mod. file date
                    crc = in.readInt();// crc-32
                    compressedSize = in.readInt();// compressed size
                    uncompressedSize = in.readInt();// uncompressed size
                    // For unencrypted stored entries, compressedSize is forced to equal uncompressedSize.
                    if(method == 0 && !encrypted && compressedSize != uncompressedSize) // stored
                        compressedSize = uncompressedSize;

                    nameLength = in.readUnsignedShort();// File Name Length
                    extraLength = in.readUnsignedShort();// extra field
                    commentLen = in.readUnsignedShort();// Comment length
                    in.skip(12);// skip: diskstart, intAttrs, alen, localOffset
                    fileNameBytes = new byte[nameLength];
                    in.read(fileNameBytes);

                    //encode GBK for chinese file name
                    if((flags & 0x800) != 0)
                    {
                        fileName = new String(fileNameBytes, "UTF-8");
                    }
                    else
                    {
                        fileName = new String(fileNameBytes, "gbk");
                    }

                    if(fileName == null)
                    {
                        fileName = "";
                    }

                    in.skip(extraLength);
                    in.skip(commentLen);
                    if(fileName.length() > 0 && (fileName.charAt(fileName.length() - 1) == '/'))
                        directory = true;
                    break;
                case 101010256: // end of central directory
                    // Skips the 16 bytes before the comment length field.
                    in.skip(16);// skip ahead to Comment length
                    len = in.readUnsignedShort();
                    in.skip(len);
                    break;
                case 134695760: // data descriptor
                    crc = in.readInt();// crc-32
                    compressedSize = in.readInt();// compressed size
                    uncompressedSize = in.readInt();// uncompressed size
                    break;
            }// end case
            dataStart = in.getPosition();

        }catch(Throwable t){
            throw rethrow(t);
        }
    }

    /**
     * Searches forward from dataStart in 256-byte windows for the descriptor signature, then
     * re-reads from there with readHeader. The sizes and CRC then come from the descriptor, and
     * dataStart ends up past it. If end of stream or a short read is reached first, the fields
     * stay unchanged. Errors are printed, not thrown.
     */
    final void readDataDescriptor(BufferedEntryStream in)
	{
		try
		{
			int startloc = dataStart;
			int sig = signature;
			byte b[] = new byte[256];
			
			while(sig != 134695760 ) // 跳过数据体 
			{
				int bufLen = in.read(b, 0, 256);
				if(bufLen < 0 ) 
				{
					break;
				}
				if(bufLen % 4 != 0)
					break;
				int loc = ZipDirectoryReader.indexOfSignature(b, bufLen, 134695760L);
				if(loc > 0)
				{
					// loc points just past the signature, so - 4 returns to its start.
					in.seekTo(startloc + loc - 4);
					readHeader(in);
					return;
				}
				// The next window starts 3 bytes back, so a signature split across two windows
				// is still seen whole.
				startloc += bufLen - 3;
				in.seekTo(startloc);
			}
		}
		catch(Exception e)
		{
	
			e.printStackTrace();	
		}
	}

	/**
	 * Writes the fixed 30-byte header followed by the name, with the extra length always 0.
	 * postData sets flag bit 3 and writes zero CRC and sizes. Note that flags itself is modified.
	 * writeWinName writes alternateName in place of fileName.
	 */
	final void writeLocalHeader(ByteArrayOutputStream bo, boolean postData, boolean writeWinName)
			throws IOException
	{
		writeLong(bo, 67324752L);
		// Version needed to extract.
		writeShort(bo, 20);
		// write filename
		String writeName = fileName;// 写入文件名
		if(writeWinName)
			writeName = alternateName;

		if(postData)
		{
			flags |= 8; // sizes and CRC follow in a data descriptor
		}
		else
		{
			flags &= ~8;
		}
		writeShort(bo, flags);
		writeShort(bo, method);
		writeShort(bo, modTime);
		writeShort(bo, modDate);

		if(postData)
		{ // then zap all zeros:
			writeLong(bo, 0L);
			writeLong(bo, 0L);
			writeLong(bo, 0L);
		}
		else
		{
			writeLong(bo, crc);
			writeLong(bo, compressedSize);
			writeLong(bo, uncompressedSize);
		}

		// Bit 11 of flags decides the name encoding, so it must match the flags already written
		// above.
		boolean shouldUseUTF8 = (flags & 0x0800) != 0;
		int fnLen = 0;
		if(shouldUseUTF8)// 0x0800 flag）
		{
			nameBytes = writeName.getBytes("UTF-8");
			fnLen = nameBytes.length;
		}
		else
		{
			nameBytes = writeName.getBytes("gbk");
			fnLen = nameBytes.length;
		}

		writeShort(bo, fnLen);
		writeShort(bo, 0);

		// Now write the variable-length file name:

		if(bo != null)
			bo.write(nameBytes, 0, fnLen);
	}

	public final char[] getPassword()
	{
		return password;
	}

	/**
	 * Only a first block with the header id checked below is parsed. Any other content is skipped
	 * and false is returned.
	 */
	private boolean readAesExtra(BufferedEntryStream in, int extraBytes) throws IOException
	{
		boolean addExtra = false;
		try
		{
			if(extraBytes <= 0)
			{
                in.skip(extraBytes);
                return false;
			}
			else
			{
				int b1 = in.readUnsignedShort();
				
				if(b1 != 39169)
				{
					in.skip(extraBytes - 2);
					return false;
				}

				AesExtraDataRecord extra = new AesExtraDataRecord();
				extra.setHeaderId(b1);
				extra.setDataSize(in.readUnsignedShort());
				extra.setVersionNumber(in.readUnsignedShort());// vendor
				char[] b5 = new char[2];
				for(int k = 0; k < 2; k++){

					b5[k] = (char)in.read();
				}
				extra.setVendorId(new String(b5));
				extra.setAesStrength(in.read());// key size - 128/192/256
				extra.setCompressionMethod(in.readUnsignedShort());// compression method
			
				int skip = extraBytes - 11;
				if(skip > 0)
				{
					in.skip(skip);
				}
				aesExtra = extra;
				addExtra = true;
			}
		}catch(IOException e){
			// ignore
			addExtra=false;
		}

		// Reached after a parse attempt. An IOException in mid-parse becomes "invalid aes" unless
		// an earlier header left aesExtra set.
		if(aesExtra == null)
			throw new IOException("invalid aes");

		return addExtra;
	}

    /**
     * Writes only the low 4 bytes, little-endian. Example: 1 gives 01 00 00 00. A null stream
     * writes nothing.
     */
    private static long writeLong(OutputStream out, long l)
            throws IOException
    {
        if(out == null)
            return l;
        out.write((int) (l & 0xff));
        out.write((int) (l >> 8) & 0xff);
        out.write((int) (l >> 16) & 0xff);
        out.write((int) (l >> 24) & 0xff);
        return l;
    }

    /**
     * Low 2 bytes, little-endian. A null stream writes nothing.
     */
    private static int writeShort(OutputStream out, int i) throws IOException
    {
        if(out == null)
            return i;
        out.write(i & 0xff);
        out.write((i >> 8) & 0xff);
        return i;
    }

    /**
     * Copies the name, version, method, flags, date and time. The CRC and sizes are not changed.
     */
    public static void copyFrom(ZipLocalHeader dst, ZipEntryInfo ei)
    {
        dst.fileName = ei.getFileName(); // (2)
        dst.versionMade = ei.getVersionNeeded(); // (2)
        dst.method = ei.getMethod(); // (2)
        dst.flags = ei.getFlags(); // (2)
        dst.modDate = ei.getDosDate();
        dst.modTime = ei.getDosTime();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
