package com.quaviza.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.quaviza.xml2.XmlParseException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class XmlParserTest {

    /** Writes each event as one line: "+prefix:tag{attributes}", "-tag", "text:...". */
    private static final class Recorder implements ParseListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onDocumentStart() {
            events.add("start");
        }

        @Override
        public void onElementEnd(String tag, Map attributes, String value, int lineNumber) {
            events.add("+" + (value.isEmpty() ? "" : value + ":") + tag + attributes);
        }

        @Override
        public void onText(String text) {
            events.add("text:" + text);
        }

        @Override
        public void close() {
            events.add("close");
        }

        @Override
        public void onAttribute(String tag, String value) {
            events.add("-" + tag);
        }
    }

    private static List<String> parse(XmlParser parser, String xml) throws Exception {
        Recorder recorder = new Recorder();
        parser.addListener(recorder);
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return recorder.events;
    }

    @Test
    public void reportsElementsAttributesTextReferencesAndCdata() throws Exception {
        String xml = "<?xml version=\"1.0\"?>"
                + "<w:document xmlns:w=\"urn:w\"><!-- a-note --><w:body>"
                + "<w:p w:rsidR=\"00A1\" val='x'><w:r><w:t>A &amp; B &lt;&#67;&#x44;&bogus;</w:t></w:r><w:br/></w:p>"
                + "<w:t><![CDATA[<x>]]></w:t>"
                + "</w:body></w:document>";
        List<String> events = parse(new XmlParser(false, StandardCharsets.UTF_8), xml);
        assertEquals(List.of("start",
                "+?xml{version=\"1.0\"=}", "-?xml",
                "+w:document{xmlns:w=urn:w}",
                "+w:body{}",
                "+w:p{w:rsidR=00A1, val=x}",
                "+w:r{}",
                "+w:t{}", "text:A & B <CD&bogus;", "-t",
                "-r",
                "+w:br{}", "-br",
                "-p",
                "+w:t{}", "text:<![CDATA[<x>]]>", "-t",
                "-body", "-document", "close"), events);
    }

    @Test
    public void cdataKeepsItsClosingBracketsAndEndsAtTheTerminator() throws Exception {
        String xml = "<w:body><w:t><![CDATA[a[1] ]x]]]></w:t><w:t>b</w:t></w:body>";
        List<String> events = parse(new XmlParser(false, StandardCharsets.UTF_8), xml);
        assertEquals(List.of("start", "+w:body{}",
                "+w:t{}", "text:<![CDATA[a[1] ]x]]]>", "-t",
                "+w:t{}", "text:b", "-t",
                "-body", "close"), events);
    }

    @Test
    public void htmlModeCollapsesWhitespaceAndLowersAttributeNames() throws Exception {
        List<String> events = parse(new XmlParser(), "<p Class=\"c\">a \n\t b</p>");
        assertEquals(List.of("start", "+p{class=c}", "text:a b", "-p", "close"), events);
    }

    @Test
    public void unclosedTagFailsAndStillClosesListeners() {
        XmlParser parser = new XmlParser(false, StandardCharsets.UTF_8);
        Recorder recorder = new Recorder();
        parser.addListener(recorder);
        assertThrows(XmlParseException.class, () -> parser.parse(
                new ByteArrayInputStream("<a x=\"1\" <b/>".getBytes(StandardCharsets.UTF_8))));
        assertEquals(List.of("start", "close"), recorder.events);
    }
}
