package org.apache.poi.hwpf.c;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.poi.hwpf.a.WordDocumentUtils;
import org.junit.Before;
import org.junit.Test;

public class TableRowTest {
    private TablePager pager;

    @Before
    public void open() throws Exception {
        File file = new File(TableRowTest.class.getResource("/com/quaviza/model/ole/sample.doc").toURI());
        SectionRange section = WordDocumentUtils.open(file).getMainRange().getSections().get(0);
        while (!section.isFullyLoaded()) {
            section.loadMoreParagraphs();
        }
        pager = section.getTableAt(section.getParagraphAt(2));
    }

    @Test
    public void rowsSplitIntoCellsAtTheirBoundaries() {
        assertEquals(2, pager.getRowCount());
        TableRowRange row = pager.getRow(1);
        assertEquals(2, row.numCells());
        TableCellRange first = row.getCell(0);
        TableCellRange second = row.getCell(1);
        assertEquals("A2", first.getText().trim());
        assertEquals("B2", second.getText().trim());
        assertEquals(0, first.getLeftEdge());
        assertEquals(first.getWidth(), second.getLeftEdge());
        assertEquals(row.getTableWidth(), first.getWidth() + second.getWidth());
        assertEquals(row.getLastCellRightEdge(), row.getTableWidth());
    }

}
