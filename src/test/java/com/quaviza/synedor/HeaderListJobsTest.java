package com.quaviza.synedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout2.PageLayout2;

import java.io.File;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Headers, footers and tab stops of a DOCX made here, as the host shows them. */
@RunWith(RobolectricTestRunner.class)
public class HeaderListJobsTest {
    private static final String W = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    private static final String PAGE_BREAK = "<w:p><w:r><w:br w:type=\"page\"/></w:r></w:p>";
    private static final String PAGE = "<w:pgSz w:w=\"11906\" w:h=\"16838\"/>"
            + "<w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\" w:header=\"708\" w:footer=\"708\" w:gutter=\"0\"/>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    /**
     * Red text on each of two pages with the given paragraph between, in a section with the given
     * header and footer references (rId4 and rId6 headers, rId5 footer) and extra sectPr children,
     * under the given settings.
     */
    private File twoPageDocx(String settings, String between, String references, String sectionExtra) throws Exception {
        return twoPageDocx(settings, between, references, sectionExtra, "<w:r><w:t>Default footer</w:t></w:r>");
    }

    /** The same, with the given runs in the default footer. */
    private File twoPageDocx(String settings, String between, String references, String sectionExtra, String footer) throws Exception {
        File file = folder.newFile();
        String red = "<w:p><w:r><w:rPr><w:color w:val=\"FF0000\"/><w:sz w:val=\"48\"/></w:rPr><w:t>Red body text</w:t></w:r></w:p>";
        HostSession.writeZip(file,
                "[Content_Types].xml",
                "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
                        + "<Override PartName=\"/word/settings.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml\"/>"
                        + "<Override PartName=\"/word/header1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml\"/>"
                        + "<Override PartName=\"/word/header2.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml\"/>"
                        + "<Override PartName=\"/word/footer1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml\"/></Types>",
                "_rels/.rels",
                "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + REL + "officeDocument\" Target=\"word/document.xml\"/></Relationships>",
                "word/_rels/document.xml.rels",
                "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId4\" Type=\"" + REL + "header\" Target=\"header1.xml\"/>"
                        + "<Relationship Id=\"rId5\" Type=\"" + REL + "footer\" Target=\"footer1.xml\"/>"
                        + "<Relationship Id=\"rId6\" Type=\"" + REL + "header\" Target=\"header2.xml\"/>"
                        + "<Relationship Id=\"rId7\" Type=\"" + REL + "settings\" Target=\"settings.xml\"/></Relationships>",
                "word/settings.xml", "<w:settings " + W + ">" + settings + "</w:settings>",
                "word/header1.xml", "<w:hdr " + W + "><w:p><w:r><w:t>Default header</w:t></w:r></w:p></w:hdr>",
                "word/header2.xml", "<w:hdr " + W + "><w:p><w:r><w:t>Other header</w:t></w:r></w:p></w:hdr>",
                "word/footer1.xml", "<w:ftr " + W + "><w:p>" + footer + "</w:p></w:ftr>",
                "word/document.xml",
                "<w:document " + W + "><w:body>" + red + between + red
                        + "<w:sectPr>" + references + PAGE + sectionExtra + "</w:sectPr></w:body></w:document>");
        return file;
    }

    private HostSession open(File docx) throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx);
        return host;
    }

    @Test
    public void thePageAfterATitlePageShowsItsBody() throws Exception {
        HostSession host = open(twoPageDocx("", PAGE_BREAK, "<w:headerReference w:type=\"default\" r:id=\"rId4\"/>"
                + "<w:headerReference w:type=\"first\" r:id=\"rId6\"/><w:footerReference w:type=\"default\" r:id=\"rId5\"/>",
                "<w:titlePg/>"));
        Bundle progress = new Bundle();
        progress.putInt("progress", 1);
        host.doAction(307, progress);
        // The default footer, first laid out for page 2, leaves page 2 its whole body height.
        int red = HostSession.count(host.screen(), Color.RED);
        assertTrue("red pixels " + red, red > 50);
    }

    @Test
    public void oddPagesTakeTheDefaultHeaderAndEvenPagesTheEvenOne() throws Exception {
        HostSession host = open(twoPageDocx("<w:evenAndOddHeaders/>", PAGE_BREAK, "<w:headerReference w:type=\"default\" r:id=\"rId4\"/>"
                + "<w:headerReference w:type=\"even\" r:id=\"rId6\"/><w:footerReference w:type=\"default\" r:id=\"rId5\"/>", ""));
        DocumentView pages = host.reader.documentView.getLayout();
        assertEquals("rId4", pages.getPageLayout(0).preListener.getSourceId());
        assertEquals("rId5", pages.getPageLayout(0).postListener.getSourceId());
        assertEquals("rId6", pages.getPageLayout(1).preListener.getSourceId());
        // No even footer: the second page has none.
        assertNull(pages.getPageLayout(1).postListener);
    }

    @Test
    public void aSectionWithoutReferencesKeepsThePreviousHeaderAndFooter() throws Exception {
        HostSession host = open(twoPageDocx("", "<w:p><w:pPr><w:sectPr><w:headerReference w:type=\"default\" r:id=\"rId4\"/>"
                + "<w:footerReference w:type=\"default\" r:id=\"rId5\"/>" + PAGE + "</w:sectPr></w:pPr></w:p>", "", ""));
        PageLayout2 second = host.reader.documentView.getLayout().getPageLayout(1);
        assertEquals("rId4", second.preListener.getSourceId());
        assertEquals("rId5", second.postListener.getSourceId());
    }

    @Test
    public void aNumPagesFieldInTheFooterShowsThePageCount() throws Exception {
        HostSession host = open(twoPageDocx("", PAGE_BREAK, "<w:footerReference w:type=\"default\" r:id=\"rId5\"/>", "",
                "<w:r><w:t xml:space=\"preserve\">Pages </w:t></w:r><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>"
                        + "<w:r><w:instrText xml:space=\"preserve\"> NUMPAGES  \\* MERGEFORMAT </w:instrText></w:r>"
                        + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>9</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r>"));
        host.screen();
        String footer = host.reader.documentView.getLayout().getPageLayout(0).postListener.getTextContent();
        assertTrue(footer, footer.replace(" ", "").contains("Pages2"));
    }

    @Test
    public void aRightTabPutsTheTextAfterItAtTheStop() throws Exception {
        String big = "<w:rPr><w:sz w:val=\"48\"/></w:rPr>";
        HostSession host = open(HostSession.writeBody(folder.newFile("tab.docx"), "",
                "<w:p><w:pPr><w:tabs><w:tab w:val=\"right\" w:pos=\"9026\"/></w:tabs></w:pPr><w:r>" + big + "<w:t>Left</w:t></w:r>"
                        + "<w:r><w:tab/></w:r><w:r><w:rPr><w:color w:val=\"FF0000\"/><w:sz w:val=\"48\"/></w:rPr><w:t>Right</w:t></w:r></w:p>", ""));
        // Laid out again after the load, the tab still finds its stop at the right margin: the red
        // text starts far right of where the black text before the tab ends.
        Bitmap screen = host.screen();
        int redLeft = screen.getWidth();
        int top = screen.getHeight();
        int bottom = 0;
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                int pixel = screen.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 100 && Color.blue(pixel) < 100) {
                    redLeft = Math.min(redLeft, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        int blackRight = 0;
        for (int y = top; y <= bottom; y++) {
            for (int x = 0; x < redLeft; x++) {
                if (Color.red(screen.getPixel(x, y)) < 100) {
                    blackRight = Math.max(blackRight, x);
                }
            }
        }
        assertTrue("black to x " + blackRight + ", red from x " + redLeft, blackRight > 0 && redLeft > 3 * blackRight);
    }
}
