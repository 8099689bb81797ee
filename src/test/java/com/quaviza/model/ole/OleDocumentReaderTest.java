package com.quaviza.model.ole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OleDocumentReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] docx() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
            zip.write(("<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument."
                    + "wordprocessingml.document.main+xml\"/></Types>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body><w:p>"
                    + "<w:r><w:t>Hello</w:t></w:r></w:p></w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private File ole(String streamName, byte[] data) throws Exception {
        File file = tmp.newFile();
        try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = new FileOutputStream(file)) {
            fs.createDocument(new ByteArrayInputStream(data), streamName);
            fs.writeFilesystem(out);
        }
        return file;
    }

    @Test
    public void encryptedDocxIsType2AndOpensOnlyWithItsPassword() throws Exception {
        byte[] plain = docx();
        File file = tmp.newFile("secret.docx");
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            EncryptionInfo info = new EncryptionInfo(EncryptionMode.standard);
            Encryptor encryptor = info.getEncryptor();
            encryptor.confirmPassword("open sesame");
            try (OutputStream os = encryptor.getDataStream(fs)) {
                os.write(plain);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                fs.writeFilesystem(out);
            }
        }

        OleDocumentReader reader = new OleDocumentReader();
        String cache = tmp.newFolder("cache").getAbsolutePath();
        assertEquals(2, reader.open(file, cache));
        assertFalse(reader.verifyPassword("wrong"));
        assertTrue(reader.verifyPassword("open sesame"));

        String extracted = reader.extractToTempFile(cache);
        assertArrayEquals(plain, Files.readAllBytes(new File(extracted).toPath()));
    }

    @Test
    public void wordStreamWithWordMagicIsType1() throws Exception {
        byte[] header = new byte[512];
        header[0] = (byte) 0xEC;
        header[1] = (byte) 0xA5;
        OleDocumentReader reader = new OleDocumentReader();
        assertEquals(1, reader.open(ole("WordDocument", header), tmp.getRoot().getAbsolutePath()));
        assertFalse(reader.verifyPassword("any"));
    }

    @Test
    public void htmlInWordStreamIsType4AndCopiedToCache() throws Exception {
        byte[] html = "<html><body>page</body></html>".getBytes(StandardCharsets.US_ASCII);
        byte[] stream = new byte[600];
        System.arraycopy(html, 0, stream, 0, html.length);
        File cache = tmp.newFolder("html");
        OleDocumentReader reader = new OleDocumentReader();
        assertEquals(4, reader.open(ole("WordDocument", stream), cache.getAbsolutePath()));
        assertArrayEquals(stream, Files.readAllBytes(new File(cache, "docreader.html").toPath()));
    }

    @Test
    public void otherOleFilesAreType3() throws Exception {
        OleDocumentReader reader = new OleDocumentReader();
        assertEquals(3, reader.open(ole("Workbook", new byte[600]), tmp.getRoot().getAbsolutePath()));
        assertEquals(-1, reader.open(new File(tmp.getRoot(), "missing.doc"), tmp.getRoot().getAbsolutePath()));
    }
}
