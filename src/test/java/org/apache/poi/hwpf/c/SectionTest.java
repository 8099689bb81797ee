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
        ak section = open("long.doc").getMainRange().w().get(0);
        assertTrue(section.hn() > 0);
        assertEquals(0, section.ho());
        assertFalse(section.hm());
        section.ho_2();
        assertEquals(200, section.ho());
        assertEquals("Line 199", section.a_4(199).ce().trim());
        section.ho_2();
        assertEquals(400, section.ho());
        assertTrue(section.hl());
        section.ho_2();
        assertEquals(450, section.ho());
        assertTrue(section.hm());
        assertFalse(section.hl());
    }
}
