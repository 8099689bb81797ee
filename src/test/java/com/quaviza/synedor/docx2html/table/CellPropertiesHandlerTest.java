package com.quaviza.synedor.docx2html.table;

import static org.junit.Assert.assertEquals;

import com.quaviza.cache.ShapeCache;
import com.quaviza.chart3.DocumentHandler;
import com.quaviza.drawingml.PartResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.xml.parser.XmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Attributes;

@RunWith(RobolectricTestRunner.class)
public class CellPropertiesHandlerTest {

    /** val="continue", as the DOCX writer puts it, continues the merge like a vMerge without val. */
    @Test
    public void vMergeContinueMarksTheCellAsContinuing() throws Exception {
        StyleMap cell = parse("<w:tcPr xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                + "<w:vMerge w:val=\"continue\"/></w:tcPr>");
        assertEquals(1, cell.level);
    }

    private static StyleMap parse(String xml) throws Exception {
        CellDocument document = new CellDocument(new PartResolver(new ShapeCache(null)));
        XmlParser parser = new XmlParser(false, StandardCharsets.UTF_8);
        parser.addListener(document);
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return document.cell;
    }

    /** Hands the tcPr element to CellPropertiesHandler, as the cell handler does. */
    private static final class CellDocument extends DocumentHandler {
        StyleMap cell;

        CellDocument(StyleResolver resolver) {
            super(resolver);
        }

        @Override
        public void onElementStart(String namespaceURI, String localName, String qName, Attributes atts) {
            if (localName.equals("tcPr")) {
                this.child = new CellPropertiesHandler(this.nodeFactory);
                this.child.beginElement(namespaceURI, localName, qName, atts);
            }
        }

        @Override
        public void onElementClosed(String localName) {
            this.cell = this.child.getNode();
        }
    }
}
