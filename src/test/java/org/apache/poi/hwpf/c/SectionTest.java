package org.apache.poi.hwpf.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.poi.hwpf.a.WordDocumentUtils;
import org.apache.poi.hwpf.WordDocumentCore;
import org.junit.Test;

public class SectionTest {
    private static WordDocumentCore open(String name) throws Exception {
        return WordDocumentUtils.open(new File(SectionTest.class.getResource("/com/quaviza/model/ole/" + name).toURI()));
    }

    @Test
    public void paragraphsLoadTwoHundredAtATime() throws Exception {
        SectionRange section = open("long.doc").getMainRange().getSections().get(0);
        assertTrue(section.getFullLength() > 0);
        assertEquals(0, section.getLoadedParagraphCount());
        assertFalse(section.isFullyLoaded());
        section.loadMoreParagraphs();
        assertEquals(200, section.getLoadedParagraphCount());
        assertEquals("Line 199", section.getParagraphAt(199).getText().trim());
        section.loadMoreParagraphs();
        assertEquals(400, section.getLoadedParagraphCount());
        assertTrue(section.hasMoreParagraphs());
        section.loadMoreParagraphs();
        assertEquals(450, section.getLoadedParagraphCount());
        assertTrue(section.isFullyLoaded());
        assertFalse(section.hasMoreParagraphs());
    }
}
