package com.quaviza.synedor.layout2;

import android.app.Activity;
import android.graphics.RectF;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.PageScrollView;
import com.quaviza.synedor.SyneDor;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.render.DocumentRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Builds a DOCX (a zip of XML parts) around a given body, opens it the way SyneDor does
 * (DocumentRenderer.openDocument in DOCX mode) and waits until the pages are laid out.
 */
final class DocxPages {
    static final String NS = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
            + "xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\" "
            + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    /** A 1x1 red PNG. */
    static final byte[] RED_PIXEL_PNG = {
            (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0x00, 0x00, 0x00, 0x0D, 0x49, 0x48, 0x44, 0x52,
            0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x08, 0x02, 0x00, 0x00, 0x00, (byte) 0x90, 0x77, 0x53,
            (byte) 0xDE, 0x00, 0x00, 0x00, 0x0C, 0x49, 0x44, 0x41, 0x54, 0x78, (byte) 0x9C, 0x63, (byte) 0xF8, (byte) 0xCF, (byte) 0xC0, 0x00,
            0x00, 0x03, 0x01, 0x01, 0x00, (byte) 0xC9, (byte) 0xFE, (byte) 0x92, (byte) 0xEF, 0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4E,
            0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82
    };

    private DocxPages() {
    }

    /** A paragraph with no spacing before or after and single line spacing. */
    static String paragraph(String runs) {
        return "<w:p><w:pPr><w:spacing w:before=\"0\" w:after=\"0\" w:line=\"240\" w:lineRule=\"auto\"/></w:pPr>"
                + runs + "</w:p>";
    }

    static String run(String text) {
        return "<w:r><w:t xml:space=\"preserve\">" + text + "</w:t></w:r>";
    }

    /** A section of the given page size and margins (twips) with the given number of columns. */
    static String section(int width, int height, int margin, int columns, int space) {
        return "<w:sectPr><w:pgSz w:w=\"" + width + "\" w:h=\"" + height + "\"/>"
                + "<w:pgMar w:top=\"" + margin + "\" w:right=\"" + margin + "\" w:bottom=\"" + margin
                + "\" w:left=\"" + margin + "\" w:header=\"0\" w:footer=\"0\" w:gutter=\"0\"/>"
                + "<w:cols w:num=\"" + columns + "\" w:space=\"" + space + "\"/></w:sectPr>";
    }

    /** Writes the package; the picture, when given, is word/media/image1.png under rId5. */
    static File write(TemporaryFolder folder, String body, byte[] picture) throws Exception {
        File file = folder.newFile("test.docx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Default Extension=\"png\" ContentType=\"image/png\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
                    + "</Types>");
            put(zip, "_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"" + REL + "officeDocument\" Target=\"word/document.xml\"/></Relationships>");
            put(zip, "word/_rels/document.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + (picture != null ? "<Relationship Id=\"rId5\" Type=\"" + REL + "image\" Target=\"media/image1.png\"/>" : "")
                    + "</Relationships>");
            put(zip, "word/document.xml", "<w:document " + NS + "><w:body>" + body + "</w:body></w:document>");
            if (picture != null) {
                zip.putNextEntry(new ZipEntry("word/media/image1.png"));
                zip.write(picture);
                zip.closeEntry();
            }
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /**
     * Opens the package in DOCX mode and lets the main looper run until the page count has stayed
     * the same for a while (at most 30 s).
     */
    static DocumentView open(TemporaryFolder folder, File docx) throws Exception {
        DocumentController context = new DocumentController();
        context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        context.setFilePath(docx.getPath());
        context.setWorkDir(folder.newFolder().getPath());
        DocumentRenderer renderer = new DocumentRenderer(context, new SyneDor());
        // As SyneDor.setRootView does before any document opens: the page view the layout measures against.
        PageScrollView pageView = new PageScrollView(context, renderer.getLayout(), renderer.getController());
        context.attachView(pageView);
        renderer.setPageView(pageView);
        renderer.openDocument(docx.getPath(), 2);
        DocumentView view = renderer.getLayout();
        long end = System.currentTimeMillis() + 30000;
        int last = -1;
        int stable = 0;
        // Until the layout pass has finished (canUndo) and the page count has stood for half a second.
        while (System.currentTimeMillis() < end && (stable < 50 || !view.canUndo())) {
            ShadowLooper.idleMainLooper();
            int count = view.getPageCount();
            stable = count > 0 && count == last ? stable + 1 : 0;
            last = count;
            Thread.sleep(10);
        }
        return view;
    }

    /** The text columns of the page's first section region. */
    static List<PageWindow> columns(PageLayout2 page) {
        TextColumn region = (TextColumn) page.getColumns().get(0);
        List<PageWindow> result = new ArrayList<>();
        for (Object line : region.getLines()) {
            result.add((PageWindow) line);
        }
        return result;
    }

    static RectF bounds(PageWindow column) {
        return new RectF(column.getBounds());
    }

    /** The numbers of the words "WordNNNN" in the text, in order. */
    static List<Integer> wordNumbers(String text) {
        List<Integer> numbers = new ArrayList<>();
        Matcher m = Pattern.compile("Word(\\d{4})").matcher(text);
        while (m.find()) {
            numbers.add(Integer.parseInt(m.group(1)));
        }
        return numbers;
    }

    static String words(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            text.append(String.format("Word%04d ", i));
        }
        return text.toString();
    }
}
