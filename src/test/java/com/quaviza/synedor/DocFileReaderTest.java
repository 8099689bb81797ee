package com.quaviza.synedor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.hwpf.model.FibBase;
import org.apache.poi.poifs.crypt.CryptoFunctions;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.standard.EncryptionRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndianByteArrayOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocFileReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static FibBase fib() {
        FibBase fib = new FibBase();
        fib.setWIdent(0xA5EC);
        fib.setNFib(0x00C1);
        fib.setFWhichTblStm(true);
        return fib;
    }

    private File doc(FibBase fib, byte[] table) throws Exception {
        byte[] word = new byte[1024];
        fib.serialize(word, 0);
        File file = tmp.newFile();
        try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = new FileOutputStream(file)) {
            fs.createDocument(new ByteArrayInputStream(word), "WordDocument");
            fs.createDocument(new ByteArrayInputStream(table), "1Table");
            fs.writeFilesystem(out);
        }
        return file;
    }

    /** The table stream of an RC4-encrypted .doc starts with the encryption header and verifier. */
    private static byte[] rc4Table(EncryptionMode mode, String password) throws Exception {
        EncryptionInfo info = new EncryptionInfo(mode);
        info.getEncryptor().confirmPassword(password);
        byte[] table = new byte[4096];
        LittleEndianByteArrayOutputStream out = new LittleEndianByteArrayOutputStream(table, 0);
        out.writeShort(info.getVersionMajor());
        out.writeShort(info.getVersionMinor());
        if (mode == EncryptionMode.cryptoAPI) {
            out.writeInt(info.getEncryptionFlags());
        }
        ((EncryptionRecord) info.getHeader()).write(out);
        ((EncryptionRecord) info.getVerifier()).write(out);
        return table;
    }

    @Test
    public void plainDocIsValidAndNeedsNoPassword() throws Exception {
        DocFileReader reader = new DocFileReader(doc(fib(), new byte[1024]));
        assertTrue(reader.isValid);
        assertFalse(reader.isFibReady());
        assertFalse(reader.containsText("anything"));
        reader.close();
    }

    @Test
    public void rtfAndForeignStreamsAreNotValid() throws Exception {
        File rtf = tmp.newFile("fake.doc");
        Files.write(rtf.toPath(), "{\\rtf1 hello}".getBytes(StandardCharsets.US_ASCII));
        assertFalse(new DocFileReader(rtf).isValid);

        FibBase wrongIdent = fib();
        wrongIdent.setWIdent(0x1234);
        assertFalse(new DocFileReader(doc(wrongIdent, new byte[1024])).isValid);
    }

    @Test
    public void xorObfuscatedDocChecksPasswordAgainstFibKey() throws Exception {
        FibBase fib = fib();
        fib.setFEncrypted(true);
        fib.setFObfuscated(true);
        fib.setLKey(CryptoFunctions.createXorVerifier1("pass") | CryptoFunctions.createXorKey1("pass") << 16);
        DocFileReader reader = new DocFileReader(doc(fib, new byte[1024]));
        assertTrue(reader.isFibReady());
        assertFalse(reader.containsText("wrong"));
        assertTrue(reader.containsText("pass"));
        reader.close();
    }

    @Test
    public void rc4EncryptedDocChecksPasswordAgainstTableHeader() throws Exception {
        FibBase fib = fib();
        fib.setFEncrypted(true);
        DocFileReader reader = new DocFileReader(doc(fib, rc4Table(EncryptionMode.binaryRC4, "s3cret")));
        assertTrue(reader.isFibReady());
        assertFalse(reader.containsText("wrong"));
        assertTrue(reader.containsText("s3cret"));
        reader.close();
    }

    @Test
    public void cryptoApiEncryptedDocChecksPasswordAgainstTableHeader() throws Exception {
        FibBase fib = fib();
        fib.setFEncrypted(true);
        DocFileReader reader = new DocFileReader(doc(fib, rc4Table(EncryptionMode.cryptoAPI, "s3cret")));
        assertFalse(reader.containsText("wrong"));
        assertTrue(reader.containsText("s3cret"));
        reader.close();
    }
}
