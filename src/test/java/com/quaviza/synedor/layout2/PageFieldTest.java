package com.quaviza.synedor.layout2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaviza.synedor.document.DocumentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A PAGE field whose stored result is "9" shows the number of the page it is laid out on: 1 on
 * the first page, 2 after a page break.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFieldTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String pageField() {
        return DocxPages.run("Page ")
                + "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>"
                + "<w:r><w:instrText xml:space=\"preserve\"> PAGE </w:instrText></w:r>"
                + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r>"
                + DocxPages.run("9")
                + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r>"
                + DocxPages.run(" end");
    }

    @Test
    public void pageFieldShowsThePageNumber() throws Exception {
        String body = DocxPages.paragraph(pageField())
                + DocxPages.paragraph("<w:r><w:br w:type=\"page\"/></w:r>")
                + DocxPages.paragraph(pageField())
                + DocxPages.section(12240, 15840, 1440, 1, 0);
        DocumentView view = DocxPages.open(folder, DocxPages.write(folder, body, null));
        assertTrue(view.getPageCount() >= 2);
        String first = view.getPageLayout(0).getTextContent();
        String second = view.getPageLayout(1).getTextContent();
        assertTrue(first, first.contains("Page 1 end"));
        assertTrue(second, second.contains("Page 2 end"));
        assertFalse(first.contains("Page 9"));
    }
}
