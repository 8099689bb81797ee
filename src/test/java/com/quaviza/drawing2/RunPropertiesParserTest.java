package com.quaviza.drawing2;

import static org.junit.Assert.assertFalse;

import com.quaviza.cache.ShapeCache;
import com.quaviza.chart3.DocumentHandler;
import com.quaviza.drawing.RunProperties;
import com.quaviza.drawingml.PartResolver;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.xml.parser.XmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Attributes;

@RunWith(RobolectricTestRunner.class)
public class RunPropertiesParserTest {
    @Test
    public void underlineNoneIsNotUnderlined() throws Exception {
        RunProperties rPr = parse("<w:rPr xmlns:w=\"urn:w\"><w:u w:val=\"none\"/></w:rPr>");
        assertFalse(rPr.getUnderline());
    }

    private static RunProperties parse(String xml) throws Exception {
        RunDocument document = new RunDocument(new PartResolver(new ShapeCache(null)));
        XmlParser parser = new XmlParser(false, StandardCharsets.UTF_8);
        parser.addListener(document);
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return document.rPr;
    }

    /** Hands the rPr element to RunPropertiesParser, as a run handler does. */
    private static final class RunDocument extends DocumentHandler {
        RunProperties rPr;

        RunDocument(StyleResolver resolver) {
            super(resolver);
        }

        @Override
        public void onElementStart(String namespaceURI, String localName, String qName, Attributes atts) {
            if (localName.equals("rPr")) {
                this.child = new RunPropertiesParser(this.nodeFactory);
                this.child.beginElement(namespaceURI, localName, qName, atts);
            }
        }

        @Override
        public void onElementClosed(String localName) {
            this.rPr = (RunProperties) this.child.getNode();
        }
    }
}
