package com.quaviza.synedor.docx2html.parser;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocxPackageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Saving over the open file before any part was read leaves every part readable. */
    @Test
    public void savingOverTheOpenFileBeforeAnyPartIsRead() throws Exception {
        File docx = this.folder.newFile("in.docx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(docx))) {
            zip.putNextEntry(new ZipEntry("word/styles.xml"));
            zip.write("<w:styles/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write("<w:document/>".getBytes(StandardCharsets.UTF_8));
        }
        DocxPackage docxPackage = new DocxPackage(this.folder.newFolder("temp").getPath());
        docxPackage.open(docx.getPath());
        assertEquals(0, docxPackage.saveTo(docx.getPath()));
        try (InputStream in = docxPackage.getPage("word/document.xml").getInputStream()) {
            assertEquals("<w:document/>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        docxPackage.close();
    }
}
