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
 * next page whole; a row that may split breaks between its lines.
 */
@RunWith(RobolectricTestRunner.class)
public class TableRowBreakTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rowThatCannotSplitMovesToTheNextPage() throws Exception {
        DocumentView view = open(true);
        String first = view.getPageLayout(0).getTextContent();
        String second = view.getPageLayout(1).getTextContent();
        assertTrue(first.contains("Filler 6"));
        assertFalse(first.contains("Row line"));
        assertTrue(second.contains("Row line 01"));
        assertTrue(second.contains("Row line 09"));
    }

    @Test
    public void rowThatMaySplitBreaksAcrossThePages() throws Exception {
        DocumentView view = open(false);
        String first = view.getPageLayout(0).getTextContent();
        String second = view.getPageLayout(1).getTextContent();
        assertTrue(first.contains("Filler 6"));
        assertTrue(first.contains("Row line 01"));
        assertFalse(first.contains("Row line 09"));
        assertTrue(second.contains("Row line 09"));
        assertFalse(second.contains("Row line 01"));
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
