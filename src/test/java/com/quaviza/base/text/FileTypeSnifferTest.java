package com.quaviza.base.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTypeSnifferTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String file(String name, byte[] content) throws Exception {
        File f = folder.newFile(name);
        Files.write(f.toPath(), content);
        return f.getPath();
    }

    private String file(String name, String content) throws Exception {
        return file(name, content.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void theFirstBytesDecideTheModeBeforeTheExtension() throws Exception {
        byte[] ole = {(byte) 0xd0, (byte) 0xcf, 0x11, (byte) 0xe0, (byte) 0xa1, (byte) 0xb1, 0x1a, (byte) 0xe1, 0};
        assertEquals(1, FileTypeSniffer.resolveType(file("a.docx", ole), null));
        assertEquals(2, FileTypeSniffer.resolveType(file("b.doc", "PK\u0003\u0004rest"), null));
        assertEquals(5, FileTypeSniffer.resolveType(file("c.doc", "{\\rtf1\\ansi hello}"), null));
        assertEquals(6, FileTypeSniffer.resolveType(file("d.doc", "MIME-Version: 1.0\r\n"), null));
        assertEquals(0, FileTypeSniffer.resolveType(file("e.doc", "<html><body>x</body></html>"), null));
    }

    @Test
    public void emptyOrUnknownContentFallsBackToTheExtension() throws Exception {
        assertEquals(2, FileTypeSniffer.resolveType(file("empty.docx", new byte[0]), null));
        assertEquals(1, FileTypeSniffer.resolveType(file("empty.DOC", new byte[0]), null));
        assertEquals(-1, FileTypeSniffer.resolveType(file("notes.txt", "plain words"), null));
        assertEquals(-1, FileTypeSniffer.resolveType(new File(folder.getRoot(), "missing.bin").getPath(), null));
        assertFalse(FileTypeSniffer.isSupported(-1));
    }
}
