package com.quaviza.chart.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentShapeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileTypeIsToldFromTheFirstBytes() throws Exception {
        assertEquals("0xE11AB1A1E011CFD0L", DocumentShape.detectFileType(write("ole.doc",
                0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1, 0, 0)));
        assertEquals("0x04034b50", DocumentShape.detectFileType(write("zip.docx",
                'P', 'K', 3, 4, 20, 0, 6, 0, 8, 0)));
        assertEquals("", DocumentShape.detectFileType(this.folder.getRoot().getPath()));
    }

    @Test
    public void otherFilesReportTheirLengthAndBytes() throws Exception {
        // The 20-byte read buffer is dumped whole, so unread bytes show as zeros.
        assertEquals("read:3:414243" + "00".repeat(17), DocumentShape.detectFileType(write("text.bin", 'A', 'B', 'C')));
    }

    private String write(String name, int... bytes) throws Exception {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        File file = this.folder.newFile(name);
        Files.write(file.toPath(), data);
        return file.getPath();
    }
}
