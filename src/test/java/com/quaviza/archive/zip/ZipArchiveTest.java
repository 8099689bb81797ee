package com.quaviza.archive.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quaviza.archive.ArchiveSource;
import com.quaviza.archive.entry.ArchiveSourceContract;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipArchiveTest {
    private static final byte[] TYPES = "<Types><Default Extension=\"xml\"/></Types>".getBytes(StandardCharsets.UTF_8);
    private static final byte[] DOCUMENT = repeat("<w:p><w:r><w:t>Hello</w:t></w:r></w:p>", 50);
    private static final byte[] NEW_DOCUMENT = repeat("<w:p><w:r><w:t>Edited</w:t></w:r></w:p>", 80);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveKeepsStoredAndDeflatedEntriesAndWritesReplacedData() throws Exception {
        File in = tmp.newFile("in.docx");
        writeDocx(in);
        File replacement = tmp.newFile("document.xml");
        Files.write(replacement.toPath(), NEW_DOCUMENT);

        ArchiveSource source = ArchiveSource.fromPath(in.getPath());
        assertEquals(8, source.getArchiveType());
        ArchiveSourceContract document = source.getEntry("word/document.xml");
        assertArrayEquals(DOCUMENT, readAll(document.getInputStream()));
        document.setComment(replacement.getPath());
        File out = new File(tmp.getRoot(), "saved/out.docx");
        assertEquals(0, source.getEntryIndex(out.getPath()));
        source.release();

        ZipArchive saved = open(out);
        LinkedHashMap entries = new ZipDirectoryReader().readEntries(
                new BufferedEntryStream(new ZipEntryStreamSource(ArchiveSource.fromPath(out.getPath()))));
        assertEquals("[[Content_Types].xml, word/document.xml]", entries.keySet().toString());
        assertEquals(0, saved.getEntry("[Content_Types].xml").getMethod());
        assertEquals(8, saved.getEntry("word/document.xml").getMethod());
        assertArrayEquals(TYPES, readAll(saved.getInputStream("[Content_Types].xml")));
        assertArrayEquals(NEW_DOCUMENT, readAll(saved.getInputStream("word/document.xml")));
        assertTrue(saved.getEntry("word/document.xml").getCompressedSize() < NEW_DOCUMENT.length);
        // A standard reader agrees with the written directory.
        try (java.util.zip.ZipFile check = new java.util.zip.ZipFile(out)) {
            assertArrayEquals(NEW_DOCUMENT, readAll(check.getInputStream(check.getEntry("word/document.xml"))));
        }
    }

    @Test
    public void saveKeepsAnEntryWhoseReplacementFileIsEmpty() throws Exception {
        File in = tmp.newFile("in.docx");
        writeDocx(in);
        File replacement = tmp.newFile("empty.xml");

        ArchiveSource source = ArchiveSource.fromPath(in.getPath());
        assertEquals(8, source.getArchiveType());
        source.getEntry("word/document.xml").setComment(replacement.getPath());
        File out = new File(tmp.getRoot(), "saved/out.docx");
        assertEquals(0, source.getEntryIndex(out.getPath()));
        source.release();

        try (java.util.zip.ZipFile check = new java.util.zip.ZipFile(out)) {
            assertArrayEquals(TYPES, readAll(check.getInputStream(check.getEntry("[Content_Types].xml"))));
            assertArrayEquals(DOCUMENT, readAll(check.getInputStream(check.getEntry("word/document.xml"))));
        }
    }

    @Test
    public void zip64RecordGivesSizesOfTheEntry() throws Exception {
        byte[] data = "zip64 sized entry".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        le16(extra, 1);
        le16(extra, 16);
        le64(extra, data.length);
        le64(extra, data.length);
        File file = tmp.newFile("zip64.zip");
        writeSingleEntryZip(file, "big.bin", 0, 0, crc(data), 0xFFFFFFFFL, 0xFFFFFFFFL, extra.toByteArray(), data);

        ZipArchive archive = open(file);
        ZipEntryInfo entry = archive.getEntry("big.bin");
        assertEquals(data.length, entry.getUncompressedSize());
        assertEquals(data.length, entry.getCompressedSize());
        assertArrayEquals(data, readAll(archive.getInputStream("big.bin")));
    }

    @Test
    public void encryptedEntryReadsWithItsPasswordAndAWrongPasswordOrABadCrcIsRefused() throws Exception {
        byte[] data = "secret text".getBytes(StandardCharsets.UTF_8);
        File good = tmp.newFile("good.zip");
        writeSingleEntryZip(good, "s.txt", 1, 0, crc(data), 12 + data.length, data.length, new byte[0],
                zipCrypto("pw", crc(data), data));
        ZipArchive archive = open(good);
        archive.getEntry("s.txt").setPassword("nope".toCharArray());
        assertThrows(ZipFormatException.class, () -> archive.getInputStream("s.txt"));
        archive.getEntry("s.txt").setPassword("pw".toCharArray());
        assertArrayEquals(data, readAll(archive.getInputStream("s.txt")));

        File bad = tmp.newFile("bad.zip");
        long wrongCrc = crc(data) ^ 0x5a5a5a5aL;
        writeSingleEntryZip(bad, "s.txt", 1, 0, wrongCrc, 12 + data.length, data.length, new byte[0],
                zipCrypto("pw", wrongCrc, data));
        ZipArchive badArchive = open(bad);
        badArchive.getEntry("s.txt").setPassword("pw".toCharArray());
        InputStream stream = badArchive.getInputStream("s.txt");
        assertArrayEquals(data, readFully(stream, data.length));
        assertThrows(ZipFormatException.class, stream::close);
    }

    @Test
    public void aesEntryReadsWithItsPasswordAndIsRefusedWithoutIt() throws Exception {
        byte[] data = repeat("<w:t>aes</w:t>", 40);
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream out = new java.util.zip.DeflaterOutputStream(deflated,
                new java.util.zip.Deflater(java.util.zip.Deflater.DEFAULT_COMPRESSION, true))) {
            out.write(data);
        }
        byte[] payload = winZipAes("pw".toCharArray(), deflated.toByteArray());
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        le16(extra, 0x9901);
        le16(extra, 7);
        le16(extra, 2);
        extra.write('A');
        extra.write('E');
        extra.write(3);
        le16(extra, 8);
        File file = tmp.newFile("aes.zip");
        writeSingleEntryZip(file, "a.xml", 1, 99, 0, payload.length, data.length, extra.toByteArray(), payload);

        ZipArchive archive = open(file);
        archive.getEntry("a.xml").setPassword("pw".toCharArray());
        assertArrayEquals(data, readAll(archive.getInputStream("a.xml")));
        assertThrows(ZipFormatException.class, () -> open(file).getInputStream("a.xml"));
    }

    @Test
    public void descriptorSplitAcrossReadWindowsStillGivesTheSizes() throws Exception {
        // No end record, so the local headers are walked; the descriptor signature starts 254
        // bytes into the data and so spans two 256-byte search windows.
        byte[] data = new byte[254];
        java.util.Arrays.fill(data, (byte) 'a');
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        le32(zip, 0x04034b50L);
        le16(zip, 20);
        le16(zip, 8);
        le16(zip, 0);
        le16(zip, 0);
        le16(zip, 0x21);
        le32(zip, 0);
        le32(zip, 0);
        le32(zip, 0);
        le16(zip, 5);
        le16(zip, 0);
        zip.write("d.txt".getBytes(StandardCharsets.UTF_8));
        zip.write(data);
        le32(zip, 0x08074b50L);
        le32(zip, crc(data));
        le32(zip, data.length);
        le32(zip, data.length);
        zip.write(new byte[256]);
        File file = tmp.newFile("descriptor.zip");
        Files.write(file.toPath(), zip.toByteArray());

        ZipArchive archive = open(file);
        assertEquals(data.length, archive.getEntry("d.txt").getCompressedSize());
        assertEquals(crc(data), archive.getEntry("d.txt").getCrc());
    }

    private static ZipArchive open(File file) {
        ZipArchive archive = new ZipArchive(new ZipEntryStreamSource(ArchiveSource.fromPath(file.getPath())));
        assertEquals(8, archive.open());
        return archive;
    }

    private static void writeDocx(File file) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            ZipEntry types = new ZipEntry("[Content_Types].xml");
            types.setMethod(ZipEntry.STORED);
            types.setSize(TYPES.length);
            types.setCompressedSize(TYPES.length);
            types.setCrc(crc(TYPES));
            zip.putNextEntry(types);
            zip.write(TYPES);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(DOCUMENT);
            zip.closeEntry();
        }
    }

    /** One entry with the given flags, method, CRC, sizes and extra field, then its directory. */
    private static void writeSingleEntryZip(File file, String name, int flags, int method, long crc,
            long compressedSize, long size, byte[] extra, byte[] data) throws IOException {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        le32(zip, 0x04034b50L);
        le16(zip, 45);
        le16(zip, flags);
        le16(zip, method);
        le16(zip, 0);
        le16(zip, 0x21);
        le32(zip, crc);
        le32(zip, compressedSize);
        le32(zip, size);
        le16(zip, nameBytes.length);
        le16(zip, extra.length);
        zip.write(nameBytes);
        zip.write(extra);
        zip.write(data);
        int directoryOffset = zip.size();
        le32(zip, 0x02014b50L);
        le16(zip, 45);
        le16(zip, 45);
        le16(zip, flags);
        le16(zip, method);
        le16(zip, 0);
        le16(zip, 0x21);
        le32(zip, crc);
        le32(zip, compressedSize);
        le32(zip, size);
        le16(zip, nameBytes.length);
        le16(zip, extra.length);
        le16(zip, 0);
        le16(zip, 0);
        le16(zip, 0);
        le32(zip, 0);
        le32(zip, 0);
        zip.write(nameBytes);
        zip.write(extra);
        int directorySize = zip.size() - directoryOffset;
        le32(zip, 0x06054b50L);
        le16(zip, 0);
        le16(zip, 0);
        le16(zip, 1);
        le16(zip, 1);
        le32(zip, directorySize);
        le32(zip, directoryOffset);
        le16(zip, 0);
        Files.write(file.toPath(), zip.toByteArray());
    }

    /** Traditional PKWARE encryption: a 12-byte header ending in the CRC's high byte, then the data. */
    private static byte[] zipCrypto(String password, long crc, byte[] data) {
        int[] keys = {0x12345678, 0x23456789, 0x34567890};
        for (byte b : password.getBytes(StandardCharsets.UTF_8)) {
            updateKeys(keys, b);
        }
        byte[] plain = new byte[12 + data.length];
        for (int i = 0; i < 11; i++) {
            plain[i] = (byte) (31 * i + 7);
        }
        plain[11] = (byte) (crc >>> 24);
        System.arraycopy(data, 0, plain, 12, data.length);
        byte[] out = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            int temp = (keys[2] & 0xffff) | 2;
            out[i] = (byte) (plain[i] ^ ((temp * (temp ^ 1)) >>> 8));
            updateKeys(keys, plain[i]);
        }
        return out;
    }

    /** WinZip AES-256 (AE-2): salt, password verifier, data in AES counter mode, 10-byte MAC. */
    private static byte[] winZipAes(char[] password, byte[] data) throws Exception {
        byte[] salt = new byte[16];
        new java.util.Random(7).nextBytes(salt);
        byte[] keys = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new javax.crypto.spec.PBEKeySpec(password, salt, 1000, 66 * 8)).getEncoded();
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(keys, 0, 32, "AES"));
        byte[] encrypted = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            if (i % 16 == 0) {
                byte[] counter = new byte[16];
                long block = i / 16 + 1;
                for (int k = 0; k < 8; k++) {
                    counter[k] = (byte) (block >>> (8 * k));
                }
                aes.doFinal(counter, 0, 16, counter, 0);
                System.arraycopy(counter, 0, encrypted, i, Math.min(16, data.length - i));
            }
            encrypted[i] ^= data[i];
        }
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(keys, 32, 32, "HmacSHA1"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(salt);
        out.write(keys, 64, 2);
        out.write(encrypted);
        out.write(mac.doFinal(encrypted), 0, 10);
        return out.toByteArray();
    }

    private static void updateKeys(int[] keys, byte b) {
        keys[0] = crcByte(keys[0], b);
        keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
        keys[2] = crcByte(keys[2], (byte) (keys[1] >>> 24));
    }

    private static int crcByte(int crc, byte b) {
        int c = (crc ^ b) & 0xff;
        for (int k = 0; k < 8; k++) {
            c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
        }
        return (crc >>> 8) ^ c;
    }

    private static long crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static byte[] repeat(String text, int times) {
        StringBuilder builder = new StringBuilder("<w:document><w:body>");
        for (int i = 0; i < times; i++) {
            builder.append(text);
        }
        return builder.append("</w:body></w:document>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int count;
            while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int done = 0;
        while (done < length) {
            int count = in.read(data, done, length - done);
            if (count <= 0) {
                break;
            }
            done += count;
        }
        return data;
    }

    private static void le16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private static void le32(ByteArrayOutputStream out, long value) {
        le16(out, (int) (value & 0xffff));
        le16(out, (int) ((value >> 16) & 0xffff));
    }

    private static void le64(ByteArrayOutputStream out, long value) {
        le32(out, value & 0xffffffffL);
        le32(out, value >>> 32);
    }
}
