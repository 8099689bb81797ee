package org.apache.poi.hwpf.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.poi.hwpf.a.d;
import org.apache.poi.hwpf.b_2;
import org.junit.Test;

public class SectionTest {
    private static b_2 open(String name) throws Exception {
        return d.b(new File(SectionTest.class.getResource("/com/quaviza/model/ole/" + name).toURI()));
    }

    @Test
    public void paragraphsLoadTwoHundredAtATime() throws Exception {
        ak section = open("long.doc").a_9().w().get(0);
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
