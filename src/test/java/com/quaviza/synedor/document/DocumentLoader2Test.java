package com.quaviza.synedor.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.quaviza.common.ErrorCode;
import com.quaviza.common.ErrorUtil;
import com.quaviza.run.TextRun;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.SyneDor;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.PageWrapper;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.TableCell;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.synedor.render.DocumentRenderer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens a DOCX built here through DocumentLoader2 (the docx2html reader and DrawingConverter) and
 * checks the blocks the layout receives.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentLoader2Test {
    private static final String W = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
            + "xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\" "
            + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PageLayout document;

    @Before
    public void open() throws Exception {
        document = load(writeDocx(true));
    }

    @Test
    public void headingComesFirstWithItsStyle() {
        ParagraphNode heading = paragraph(0);
        assertEquals("Title", heading.getContentInfo().getText());
        TextRun run = (TextRun) heading.getContentInfo().getRuns().get(0);
        assertTrue(Boolean.TRUE.equals(run.style.runProps.bold));
        assertEquals(Integer.valueOf(Color.parseColor("#2F5496")), run.getColor());
    }

    @Test
    public void runsKeepBoldAndColour() {
        List runs = paragraph(1).getContentInfo().getRuns();
        TextRun bold = (TextRun) runs.get(0);
        TextRun red = (TextRun) runs.get(1);
        assertEquals("Bold", bold.getText());
        assertTrue(Boolean.TRUE.equals(bold.style.runProps.bold));
        assertEquals("Red", red.getText());
        assertEquals(Integer.valueOf(Color.RED), red.getColor());
    }

    @Test
    public void footnoteReferenceIsNumberedFromOne() {
        List runs = paragraph(1).getContentInfo().getRuns();
        assertEquals("1", ((TextRun) runs.get(runs.size() - 1)).getText());
    }

    @Test
    public void listItemsShareTheirNumbering() {
        ParagraphNode first = paragraph(2);
        ParagraphNode second = paragraph(3);
        assertEquals("First item", first.getContentInfo().getText());
        assertEquals("Second item", second.getContentInfo().getText());
        assertNotNull(first.getStyleState().linker);
        assertEquals("1", String.valueOf(first.getStyleState().linker.getNumId()));
        assertEquals("0", String.valueOf(first.getStyleState().linker.getLevel()));
        assertEquals("1", String.valueOf(second.getStyleState().linker.getNumId()));
    }

    @Test
    public void tableKeepsItsRowsMergeAndBorders() {
        // a body table stands in the block list as a PageWrapper around its TableLayout
        Block block = document.getItem(0, null, 4);
        assertTrue(block instanceof PageWrapper);
        TableLayout table = ((PageWrapper) block).getModel();
        assertEquals(2, table.rowCount);
        TableCell merged = table.rows.getRow(0).getCell(0);
        assertSame(Boolean.FALSE, merged.mergeContinuation);
        assertSame(Boolean.TRUE, table.rows.getRow(1).getCell(0).mergeContinuation);
        assertNull(table.rows.getRow(0).getCell(1).mergeContinuation);
        // the table has every border but the top one
        assertNull(merged.getTopBorder());
        assertNotNull(merged.getLeftBorder());
        assertNotNull(merged.getRightBorder());
        assertNotNull(merged.getBottomBorder());
    }

    @Test
    public void tableIsLaidOutOnTheFirstPage() throws Exception {
        TableLayout table = ((PageWrapper) document.getItem(0, null, 4)).getModel();
        for (int i = 0; i < 1000 && table.getRowHeight(0, false) == 0.0f; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(table.getRowHeight(0, false) > 0.0f);
    }

    @Test
    public void inlinePictureBecomesAGraphicRun() {
        ParagraphNode picture = paragraph(5);
        assertEquals(1, picture.getContentInfo().getRuns().size());
    }

    @Test
    public void pageBreakInsideARunSplitsTheParagraph() {
        ParagraphNode before = paragraph(6);
        ParagraphNode after = paragraph(7);
        assertEquals(1, before.breakKind);
        for (Object run : before.getContentInfo().getRuns()) {
            assertTrue(!"After".equals(((TextRun) run).getText()));
        }
        assertEquals("After", after.getContentInfo().getText());
    }

    @Test
    public void headerIsConvertedUnderItsRelationshipId() {
        assertEquals(1, document.getItemCount(1, "rId4"));
        Block header = document.getItem(1, "rId4", 0);
        assertEquals("Header text", ((ParagraphNode) header.getFrame()).getContentInfo().getText());
    }

    @Test
    public void documentWithoutMainPartIsRefused() throws Exception {
        try {
            load(writeDocx(false));
            fail("a package without word/document.xml must not open");
        } catch (Exception e) {
            assertTrue(e instanceof ErrorUtil);
            assertSame(ErrorCode.WORD_PARSE_FAILED, ((ErrorUtil) e).error);
        }
    }

    private BlockElement block(int index) {
        return document.getItem(0, null, index).getFrame();
    }

    private ParagraphNode paragraph(int index) {
        return (ParagraphNode) block(index);
    }

    private PageLayout load(File docx) throws Exception {
        DocumentController context = new DocumentController();
        context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        context.setFilePath(docx.getPath());
        context.setWorkDir(folder.newFolder().getPath());
        DocumentRenderer renderer = new DocumentRenderer(context, new SyneDor());
        renderer.openDocument(docx.getPath(), 2);
        ShadowLooper.idleMainLooper();
        return renderer.getLayout().getDocument();
    }

    private File writeDocx(boolean withBody) throws Exception {
        File file = folder.newFile();
        List<String[]> parts = new ArrayList<>();
        parts.add(new String[]{"[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Default Extension=\"png\" ContentType=\"image/png\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
                + "<Override PartName=\"/word/styles.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml\"/>"
                + "<Override PartName=\"/word/numbering.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml\"/>"
                + "<Override PartName=\"/word/footnotes.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml\"/>"
                + "<Override PartName=\"/word/header1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml\"/>"
                + "</Types>"});
        parts.add(new String[]{"_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "officeDocument\" Target=\"word/document.xml\"/></Relationships>"});
        parts.add(new String[]{"word/_rels/document.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "styles\" Target=\"styles.xml\"/>"
                + "<Relationship Id=\"rId2\" Type=\"" + REL + "numbering\" Target=\"numbering.xml\"/>"
                + "<Relationship Id=\"rId3\" Type=\"" + REL + "footnotes\" Target=\"footnotes.xml\"/>"
                + "<Relationship Id=\"rId4\" Type=\"" + REL + "header\" Target=\"header1.xml\"/>"
                + "<Relationship Id=\"rId5\" Type=\"" + REL + "image\" Target=\"media/image1.png\"/>"
                + "</Relationships>"});
        parts.add(new String[]{"word/styles.xml", "<w:styles " + W + ">"
                + "<w:style w:type=\"paragraph\" w:default=\"1\" w:styleId=\"Normal\"><w:name w:val=\"Normal\"/></w:style>"
                + "<w:style w:type=\"paragraph\" w:styleId=\"Heading1\"><w:name w:val=\"heading 1\"/><w:basedOn w:val=\"Normal\"/>"
                + "<w:pPr><w:spacing w:before=\"240\"/></w:pPr><w:rPr><w:b/><w:color w:val=\"2F5496\"/><w:sz w:val=\"32\"/></w:rPr></w:style>"
                + "</w:styles>"});
        parts.add(new String[]{"word/numbering.xml", "<w:numbering " + W + ">"
                + "<w:abstractNum w:abstractNumId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:numFmt w:val=\"decimal\"/>"
                + "<w:lvlText w:val=\"%1.\"/><w:lvlJc w:val=\"left\"/></w:lvl></w:abstractNum>"
                + "<w:num w:numId=\"1\"><w:abstractNumId w:val=\"0\"/></w:num></w:numbering>"});
        parts.add(new String[]{"word/footnotes.xml", "<w:footnotes " + W + ">"
                + "<w:footnote w:type=\"separator\" w:id=\"-1\"><w:p><w:r><w:separator/></w:r></w:p></w:footnote>"
                + "<w:footnote w:type=\"continuationSeparator\" w:id=\"0\"><w:p><w:r><w:continuationSeparator/></w:r></w:p></w:footnote>"
                + "<w:footnote w:id=\"1\"><w:p><w:r><w:footnoteRef/></w:r><w:r><w:t xml:space=\"preserve\"> Note text</w:t></w:r></w:p></w:footnote>"
                + "</w:footnotes>"});
        parts.add(new String[]{"word/header1.xml", "<w:hdr " + W + "><w:p><w:r><w:t>Header text</w:t></w:r></w:p></w:hdr>"});
        if (withBody) {
            parts.add(new String[]{"word/document.xml", "<w:document " + W + "><w:body>"
                    + "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr><w:r><w:t>Title</w:t></w:r></w:p>"
                    + "<w:p><w:r><w:rPr><w:b/></w:rPr><w:t>Bold</w:t></w:r>"
                    + "<w:r><w:rPr><w:color w:val=\"FF0000\"/></w:rPr><w:t>Red</w:t></w:r>"
                    + "<w:r><w:rPr><w:vertAlign w:val=\"superscript\"/></w:rPr><w:footnoteReference w:id=\"1\"/></w:r></w:p>"
                    + "<w:p><w:pPr><w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr></w:pPr><w:r><w:t>First item</w:t></w:r></w:p>"
                    + "<w:p><w:pPr><w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr></w:pPr><w:r><w:t>Second item</w:t></w:r></w:p>"
                    + "<w:tbl><w:tblPr><w:tblW w:w=\"4000\" w:type=\"dxa\"/><w:tblBorders>"
                    + "<w:top w:val=\"nil\"/><w:left w:val=\"single\" w:sz=\"4\" w:color=\"000000\"/>"
                    + "<w:bottom w:val=\"single\" w:sz=\"4\" w:color=\"000000\"/><w:right w:val=\"single\" w:sz=\"4\" w:color=\"000000\"/>"
                    + "<w:insideH w:val=\"single\" w:sz=\"4\" w:color=\"000000\"/><w:insideV w:val=\"single\" w:sz=\"4\" w:color=\"000000\"/>"
                    + "</w:tblBorders></w:tblPr><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid>"
                    + "<w:tr><w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/><w:vMerge w:val=\"restart\"/></w:tcPr><w:p><w:r><w:t>A</w:t></w:r></w:p></w:tc>"
                    + "<w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/></w:tcPr><w:p><w:r><w:t>B</w:t></w:r></w:p></w:tc></w:tr>"
                    + "<w:tr><w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/><w:vMerge/></w:tcPr><w:p/></w:tc>"
                    + "<w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/></w:tcPr><w:p><w:r><w:t>D</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
                    + "<w:p><w:r><w:drawing><wp:inline><wp:extent cx=\"190500\" cy=\"190500\"/><wp:docPr w:id=\"1\" name=\"Picture 1\"/>"
                    + "<a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"><pic:pic>"
                    + "<pic:nvPicPr><pic:cNvPr id=\"1\" name=\"image1.png\"/><pic:cNvPicPr/></pic:nvPicPr>"
                    + "<pic:blipFill><a:blip r:embed=\"rId5\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>"
                    + "<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"190500\" cy=\"190500\"/></a:xfrm><a:prstGeom prst=\"rect\"/></pic:spPr>"
                    + "</pic:pic></a:graphicData></a:graphic></wp:inline></w:drawing></w:r></w:p>"
                    + "<w:p><w:r><w:t>Before</w:t><w:br w:type=\"page\"/><w:t>After</w:t></w:r></w:p>"
                    + "<w:sectPr><w:headerReference w:type=\"default\" r:id=\"rId4\"/><w:pgSz w:w=\"11906\" w:h=\"16838\"/>"
                    + "<w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\" w:header=\"708\" w:footer=\"708\" w:gutter=\"0\"/></w:sectPr>"
                    + "</w:body></w:document>"});
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[0]));
                zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + part[1]).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("word/media/image1.png"));
            zip.write(png());
            zip.closeEntry();
        }
        return file;
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
