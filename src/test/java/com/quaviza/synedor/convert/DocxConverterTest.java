package com.quaviza.synedor.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaviza.common.ErrorCode;
import com.quaviza.common.ErrorUtil;
import com.quaviza.model.ole.DocxToRichConverter;
import com.quaviza.model.ole.RenderListener;
import com.quaviza.render.shape.RenderContext;
import com.quaviza.render.shape.ShapeView;
import com.quaviza.synedor.DocumentController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.model.DopProperties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

/**
 * Converts sample.doc (a heading, bold red text, a table, a picture, a header and a footer, written
 * by LibreOffice as "MS Word 97") to DOCX the way entering edit mode does: the .doc reader hands
 * its paragraphs to DocxConverter, which writes the package.
 */
@RunWith(RobolectricTestRunner.class)
public class DocxConverterTest {

    /** Collects what the .doc reader hands to the loader. */
    private static final class Collector implements RenderListener {
        WordDocumentCore document;
        final ArrayList<RenderContext> elements = new ArrayList<>();

        @Override
        public void onDocumentStart(WordDocumentCore hwpfDocument) {
            document = hwpfDocument;
        }

        @Override
        public void onElement(RenderContext chunkState) {
            if (!elements.contains(chunkState)) {
                elements.add(chunkState);
            }
        }

        @Override
        public void onSectionStart(ArrayList list, DopProperties tapShd, Integer dstc) {
        }

        @Override
        public void onListEnd(boolean isHeaderFooter, ArrayList htmlWriter) {
        }

        @Override
        public void onRangeEnd() {
        }

        @Override
        public void onSectionEnd() {
        }
    }

    private DocxConverter converter;
    private Collector read;

    private void read() throws Exception {
        File file = new File(getClass().getResource("/com/quaviza/model/ole/sample.doc").toURI());
        DocumentController controller = new DocumentController();
        controller.setFilePath(file.getPath());
        read = new Collector();
        new DocxToRichConverter(controller).loadFile(file.getPath(), read);
        converter = new DocxConverter(controller);
        converter.setDocument(read.document);
        assertTrue(converter.isReady());
    }

    /** Parses a part of the converted file, failing where its XML is not well formed. */
    private void parseOutput(String name) throws Exception {
        try (ZipFile zip = new ZipFile(converter.getOutput())) {
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(part(zip, name))));
        }
    }

    private static String part(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        assertNotNull("no part " + name, entry);
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    @Test
    public void docBecomesADocxWithItsTextStylesTableHeaderAndPicture() throws Exception {
        read();
        assertEquals(ErrorCode.SUCCESS, converter.convert(read.elements, null));

        try (ZipFile zip = new ZipFile(converter.getOutput())) {
            String document = part(zip, "word/document.xml");
            assertTrue(document, document.contains("Heading One"));
            assertTrue(document, document.contains("The end"));
            assertTrue(document, document.contains("<w:b/>"));
            assertTrue(document, document.contains("<w:tbl>"));
            assertTrue(document, document.contains("<w:drawing>"));
            assertTrue(document, document.contains("w:headerReference"));
            assertTrue(part(zip, "word/header1.xml").contains("Page header"));
            assertTrue(part(zip, "word/footer1.xml").contains("Page footer"));
            assertTrue(part(zip, "word/styles.xml").contains("<w:style"));
            assertTrue(part(zip, "word/fontTable.xml").contains("<w:font "));
            assertTrue(part(zip, "word/_rels/document.xml.rels").contains("media/image1.png"));
            assertNotNull(zip.getEntry("word/media/image1.png"));
            assertTrue(part(zip, "[Content_Types].xml").contains("/word/document.xml"));
        }
    }

    @Test
    public void stylesStayWellFormedWhenTheDefaultFontsCannotBeRead() throws Exception {
        read();
        // A pre-Word 97 document reaches the writers as a bare WordDocumentCore.
        converter.setDocument(new WordDocumentCore(read.document.getDocumentCore()));
        assertTrue(converter.isReady());
        assertEquals(ErrorCode.SUCCESS, converter.convert(read.elements, null));
        parseOutput("word/styles.xml");
    }

    @Test
    public void aTableRowWithoutItsRowDataIsStillClosed() throws Exception {
        read();
        for (RenderContext element : read.elements) {
            if (element.startsWithRowList()) {
                element.getFirstRow().addRow(new ShapeView(null, 0, 1));
            }
        }
        assertEquals(ErrorCode.SUCCESS, converter.convert(read.elements, null));
        parseOutput("word/document.xml");
    }

    @Test
    public void aPartThatCannotBeWrittenFailsTheConversion() throws Exception {
        read();
        assertEquals(ErrorCode.SUCCESS, converter.convert(read.elements, null));
        String output = converter.getOutput();
        assertTrue(converter.isReady());
        // A folder stands where the fonts part is to be written.
        assertTrue(new File(output.substring(0, output.length() - ".docx".length()), "word/fontTable.xml").mkdirs());
        assertThrows(UncheckedIOException.class, () -> converter.convert(read.elements, null));
        assertEquals("", converter.getOutput());
    }

    @Test
    public void aCancelledConversionStopsWithTheCancelCode() throws Exception {
        read();
        converter.cancel(true);
        try {
            converter.convert(read.elements, null);
            fail("a cancelled conversion went on");
        } catch (ErrorUtil e) {
            assertEquals(ErrorCode.WORD_ERROR_20_ALT, e.error);
        }
        assertEquals("", converter.getOutput());
    }
}
