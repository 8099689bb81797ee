package org.apache.poi.hwpf.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.poi.hwpf.a.WordDocumentUtils;
import org.junit.Before;
import org.junit.Test;

public class ParagraphTest {
    private ak section;

    @Before
    public void open() throws Exception {
        File file = new File(ParagraphTest.class.getResource("/com/quaviza/model/ole/sample.doc").toURI());
        section = WordDocumentUtils.open(file).getMainRange().w().get(0);
        while (!section.hm()) {
            section.ho_2();
        }
    }

    @Test
    public void paragraphKeepsAlignmentIndentAndSection() {
        af paragraph = section.a_4(1);
        assertEquals("Hello bold red world", paragraph.ce().trim());
        assertEquals(1, paragraph.gY());
        assertEquals(720, paragraph.ha());
        assertFalse(paragraph.bS());
        assertSame(section, section.a((aj) paragraph));
    }

    @Test
    public void runCarriesBoldItalicAndColour() {
        h run = section.a_4(1).a_7(1);
        assertEquals("bold red", run.text());
        assertTrue(run.isBold());
        assertTrue(run.isItalic());
        assertEquals(0x0000FF, run.gP_2());
        assertEquals(0xFFFFFFFF, section.a_4(1).a_7(0).gP_2());
    }

    @Test
    public void tableParagraphsStartAPager() {
        af cell = section.a_4(2);
        assertTrue(cell.bS());
        assertEquals(1, cell.gX());
        assertTrue(section.a_4(4).hc());
        ap pager = section.a(cell);
        assertNotNull(pager);
        assertEquals(1, pager.gX());
        assertNull(section.a(section.a_4(1)));
    }
}
