package com.quaviza.synedor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import org.apache.poi.e.c.InMemoryDocumentStream;
import org.apache.poi.hwpf.model.FibBase;
import org.apache.poi.poifs.crypt.CryptoFunctions;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Reads DOC binary files using Apache POI HWPF.
 */
public final class DocFileReader {
    /**
     * Opens an OLE2 Word file and exposes its main and table streams; isValid is false when the
     * container or FIB check fails.
     */
    private String password = null;
    private File file = null;
    public boolean isValid = true;
    private InMemoryDocumentStream mainStream;
    private FibBase fib;
    private InMemoryDocumentStream tableStream;
    private POIFSFileSystem poiFs = null;

    public DocFileReader(File docFile) throws IOException {
        this.file = docFile;
        InputStream inputStream = new FileInputStream(this.file);

        DirectoryNode rootDir = null;
        try {
            // Pushback lets the signature be peeked without consuming it.
            PushbackInputStream pushbackInputStream = new PushbackInputStream(inputStream, 6);

            // Read the first 6 bytes of the stream
            byte[] isRtf = new byte[6];
            pushbackInputStream.read(isRtf);

            // "{\rtf" signature
            if (isRtf[0] == 123 && isRtf[1] == 92 && isRtf[2] == 114 && isRtf[3] == 116 && isRtf[4] == 102) {
                throw new IllegalArgumentException("The document is really a RTF file");
            }

            // And unread them so they go back into the stream
            pushbackInputStream.unread(isRtf);
            // The peek stream is closed; the POI filesystem reopens the file by path.
            inputStream.close();

            // Open the POIFS (OLE2 Filesystem)
            this.poiFs = new POIFSFileSystem(docFile);
            rootDir = this.poiFs.getRoot();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (rootDir == null) {
            this.isValid = false;
            return;
        }

        // Find the stream which contains the main Word document
        this.mainStream = new InMemoryDocumentStream(rootDir.createDocumentInputStream("WordDocument"));

        // Read the File Information Block (FIB) base
        this.fib = new FibBase(mainStream.copyBytes(0, FibBase.getSize()), 0);

        // Check the FIB identifier
        int nFibBase = this.fib.getWIdent() & 0xffff;
        // Only these two identifier values are accepted as Word documents.
        boolean isBadFib = nFibBase != 42476 && nFibBase != 42460;
        if (isBadFib) {
            this.isValid = false;
            return;
        }

        int nFib = this.fib.getNFib();
        // Older nFib values leave tableStream null, so later table reads fail inside their try
        // blocks.
        if (nFib < 106)
            return;

        // Find the appropriate table stream
        boolean nTableFlags = this.fib.isFWhichTblStm();
        // The FIB flag picks which of the two table streams holds the tables.
        String tablePathName = nTableFlags ? "1Table" : "0Table";

        // Grab the table stream
        this.tableStream = new InMemoryDocumentStream(rootDir.createDocumentInputStream(tablePathName));
    }

    public final void close() {
        if (this.tableStream != null)
            this.tableStream.close();
        if (this.mainStream != null)
            this.mainStream.close();

        if (this.poiFs != null)
            try {
                this.poiFs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

    }

    /**
     * True only when a FIB was read and its encrypted flag is set.
     */
    public final boolean isFibReady() {
        return this.fib != null && this.fib.isFEncrypted();
    }

    public final boolean containsText(String text) {
        if (this.fib != null && this.isFibReady()) {
            if (this.fib.isFObfuscated()) {
                try {
                    // lKey holds the password verifier in its low word and the XOR key in its high word.
                    int size = InMemoryDocumentStream.getUShortAt(this.mainStream, 14);
                    int start = InMemoryDocumentStream.getUShortAt(this.mainStream, 16);
                    return CryptoFunctions.createXorKey1(text) == start && CryptoFunctions.createXorVerifier1(text) == size;
                } catch (Exception e) {
                    return false;
                }
            } else {
                try {
                    byte fcCompressed = InMemoryDocumentStream.getByteAt(this.tableStream, 0);
                    // A first table byte of 1 is the plain RC4 header (version 1.1); the others are CryptoAPI.
                    boolean fcUnicode = fcCompressed != 1;

                    try {
                        // Rewinds to the start after the peek so the table reader sees the whole
                        // stream.
                        this.tableStream.seek(0L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    EncryptionInfo fib = new EncryptionInfo(
                            this.tableStream, fcUnicode ? EncryptionMode.cryptoAPI : EncryptionMode.binaryRC4);
                    return fib.getDecryptor().verifyPassword(text);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            return false;
        }
    }
}
