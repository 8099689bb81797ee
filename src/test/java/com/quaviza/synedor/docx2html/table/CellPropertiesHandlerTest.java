package com.quaviza.synedor.docx2html.table;

import static org.junit.Assert.assertEquals;

import com.quaviza.chart3.ElementParse;
import com.quaviza.drawingml.StyleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CellPropertiesHandlerTest {

    /** val="continue", as the DOCX writer puts it, continues the merge like a vMerge without val. */
    @Test
    public void vMergeContinueMarksTheCellAsContinuing() throws Exception {
        StyleMap cell = ElementParse.parse("<w:tcPr xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                + "<w:vMerge w:val=\"continue\"/></w:tcPr>", "tcPr", CellPropertiesHandler::new);
        assertEquals(1, cell.level);
    }
}
