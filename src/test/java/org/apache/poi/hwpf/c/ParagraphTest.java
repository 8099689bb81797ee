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
    private SectionRange section;

    @Before
    public void open() throws Exception {
        File file = new File(ParagraphTest.class.getResource("/com/quaviza/model/ole/sample.doc").toURI());
        section = WordDocumentUtils.open(file).getMainRange().getSections().get(0);
        while (!section.isFullyLoaded()) {
            section.loadMoreParagraphs();
        }
    }

    @Test
    public void paragraphKeepsAlignmentIndentAndSection() {
        ParagraphRange paragraph = section.getParagraphAt(1);
        assertEquals("Hello bold red world", paragraph.getText().trim());
        assertEquals(1, paragraph.getJustification());
        assertEquals(720, paragraph.getIndentFromLeft());
        assertFalse(paragraph.isInTable());
        assertSame(section, section.getEnclosingSection((DocumentRange) paragraph));
    }

    @Test
    public void runCarriesBoldItalicAndColour() {
        CharacterRunRange run = section.getParagraphAt(1).getCharacterRunAt(1);
        assertEquals("bold red", run.text());
        assertTrue(run.isBold());
        assertTrue(run.isItalic());
        assertEquals(0x0000FF, run.getTextColor());
        assertEquals(0xFFFFFFFF, section.getParagraphAt(1).getCharacterRunAt(0).getTextColor());
    }

    @Test
    public void tableParagraphsStartAPager() {
        ParagraphRange cell = section.getParagraphAt(2);
        assertTrue(cell.isInTable());
        assertEquals(1, cell.getTableLevel());
        assertTrue(section.getParagraphAt(4).isTableRowEnd());
        TablePager pager = section.getTableAt(cell);
        assertNotNull(pager);
        assertEquals(1, pager.getTableLevel());
        assertNull(section.getTableAt(section.getParagraphAt(1)));
    }
}
