package com.quaviza.synedor.layout2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quaviza.synedor.document.DocumentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A three-row table with a top border of its own, whose first row alone adds a bottom border in
 * its row-level table exceptions (tblPrEx).
 */
@RunWith(RobolectricTestRunner.class)
public class TableBorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRowsOwnBordersStayInThatRow() throws Exception {
        String border = "<w:tblBorders><w:%s w:val=\"single\" w:sz=\"12\" w:space=\"0\" w:color=\"000000\"/></w:tblBorders>";
        StringBuilder body = new StringBuilder("<w:tbl><w:tblPr><w:tblW w:w=\"3000\" w:type=\"dxa\"/>")
                .append(String.format(border, "top")).append("</w:tblPr><w:tblGrid><w:gridCol w:w=\"3000\"/></w:tblGrid>");
        for (int i = 1; i <= 3; i++) {
            body.append("<w:tr>").append(i == 1 ? "<w:tblPrEx>" + String.format(border, "bottom") + "</w:tblPrEx>" : "")
                    .append("<w:tc><w:tcPr><w:tcW w:w=\"3000\" w:type=\"dxa\"/></w:tcPr>")
                    .append(DocxPages.paragraph(DocxPages.run("Row " + i))).append("</w:tc></w:tr>");
        }
        body.append("</w:tbl>").append(DocxPages.paragraph("")).append(DocxPages.section(12240, 15840, 1440, 1, 0));
        DocumentView view = DocxPages.open(folder, DocxPages.write(folder, body.toString(), null));
        TableLayout table = null;
        for (PageWindow window : DocxPages.columns(view.getPageLayout(0))) {
            for (int i = window.getFirstIndex(); i <= window.getLastIndex(); i++) {
                if (window.getPageAt(i) instanceof PageWrapper) {
                    table = ((PageWrapper) window.getPageAt(i)).getModel();
                }
            }
        }
        assertNotNull("no table", table);
        assertNotNull(((TableCell) table.rows.getRow(0).cells.get(0)).getBottomBorder());
        assertNull(((TableCell) table.rows.getRow(1).cells.get(0)).getBottomBorder());
        assertNull(((TableCell) table.rows.getRow(2).cells.get(0)).getBottomBorder());
    }
}
