package com.quaviza.drawing;

import static org.junit.Assert.assertFalse;

import com.quaviza.drawingml.StyleMap;

import org.junit.Test;

public class RunPropertiesTest {
    @Test
    public void underlineNoneIsNotUnderlined() {
        // w:rPr/w:u w:val="none"
        StyleMap u = new StyleMap();
        u.putAttribute("val", "none");
        RunProperties rPr = new RunProperties();
        rPr.putChild("u", u);
        assertFalse(rPr.getUnderline());
    }
}
