package org.apache.poi.hwpf.c;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.poi.hwpf.a.WordDocumentUtils;
import org.junit.Before;
import org.junit.Test;

public class TableRowTest {
    private ap pager;

    @Before
    public void open() throws Exception {
        File file = new File(TableRowTest.class.getResource("/com/quaviza/model/ole/sample.doc").toURI());
        ak section = WordDocumentUtils.open(file).getMainRange().w().get(0);
        while (!section.hm()) {
            section.ho_2();
        }
        pager = section.a(section.a_4(2));
    }

    @Test
    public void rowsSplitIntoCellsAtTheirBoundaries() {
        assertEquals(2, pager.hE());
        av row = pager.a_5(1);
        assertEquals(2, row.ci());
        ar first = row.a_5(0);
        ar second = row.a_5(1);
        assertEquals("A2", first.ce().trim());
        assertEquals("B2", second.ce().trim());
        assertEquals(0, first.hG());
        assertEquals(first.getWidth(), second.hG());
        assertEquals(row.hH(), first.getWidth() + second.getWidth());
        assertEquals(row.hI(), row.hH());
    }

}
