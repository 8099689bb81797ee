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
 * A short page holds six lines of text and then a one-row table whose nine lines do not fit in
 * the rest of the page (but do fit on a page of their own). A row that may not split moves to the
 * next page whole; a row that may split breaks between its lines. A page's text content holds its
 * paragraphs only, so the rows' lines are read from the part of each cell laid out on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class TableRowBreakTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rowThatCannotSplitMovesToTheNextPage() throws Exception {
        DocumentView view = open(true);
        String first = text(view, 0);
        String second = text(view, 1);
        assertTrue(first.contains("Filler 6"));
        assertFalse(first.contains("Row line"));
        assertTrue(second.contains("Row line 01"));
        assertTrue(second.contains("Row line 09"));
    }

    @Test
    public void rowThatMaySplitBreaksAcrossThePages() throws Exception {
        DocumentView view = open(false);
        String first = text(view, 0);
        String second = text(view, 1);
        assertTrue(first.contains("Filler 6"));
        assertTrue(first.contains("Row line 01"));
        assertFalse(first.contains("Row line 09"));
        assertTrue(second.contains("Row line 09"));
        assertFalse(second.contains("Row line 01"));
    }

    /** The page's paragraphs and the lines of each table cell laid out on it. */
    private static String text(DocumentView view, int index) {
        PageLayout2 page = view.getPageLayout(index);
        StringBuilder text = new StringBuilder(page.getTextContent());
        for (Object column : page.getColumns()) {
            for (Object line : ((TextColumn) column).getLines()) {
                PageWindow window = (PageWindow) line;
                for (int i = window.getFirstIndex(); i <= window.getLastIndex(); i++) {
                    Block block = window.getPageAt(i);
                    if (block instanceof PageWrapper) {
                        for (Object row : ((PageWrapper) block).getModel().rows) {
                            for (Object cell : (CellRow) row) {
                                for (Object paragraph : ((TableCell) cell).paragraphs) {
                                    text.append(((BlockElement) paragraph).getTextForIndex(window.getZoom()));
                                }
                            }
                        }
                    }
                }
            }
        }
        return text.toString();
    }

    private DocumentView open(boolean cantSplit) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            body.append(DocxPages.paragraph(DocxPages.run("Filler " + i)));
        }
        body.append("<w:tbl><w:tblPr><w:tblW w:w=\"5000\" w:type=\"dxa\"/></w:tblPr>")
                .append("<w:tblGrid><w:gridCol w:w=\"5000\"/></w:tblGrid><w:tr>")
                .append(cantSplit ? "<w:trPr><w:cantSplit/></w:trPr>" : "")
                .append("<w:tc><w:tcPr><w:tcW w:w=\"5000\" w:type=\"dxa\"/></w:tcPr>");
        for (int i = 1; i <= 9; i++) {
            body.append(DocxPages.paragraph(DocxPages.run(String.format("Row line %02d", i))));
        }
        body.append("</w:tc></w:tr></w:tbl>")
                .append(DocxPages.paragraph(""))
                // 4000 twips high with 400-twip margins: 3200 twips of text, about eleven lines.
                .append(DocxPages.section(12240, 4000, 400, 1, 0));
        DocumentView view = DocxPages.open(folder, DocxPages.write(folder, body.toString(), null));
        assertTrue(view.getPageCount() >= 2);
        return view;
    }
}
