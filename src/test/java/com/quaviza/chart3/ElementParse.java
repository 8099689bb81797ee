package com.quaviza.chart3;

import com.quaviza.cache.ShapeCache;
import com.quaviza.drawingml.PartResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.xml.parser.XmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;
import org.xml.sax.Attributes;

/** Hands one element of an XML text to the handler its parent handler gives it, and returns the node built. */
public final class ElementParse extends DocumentHandler {
    private final String element;
    private final Function<StyleResolver, ElementHandler> handler;
    private StyleMap node;

    private ElementParse(String element, Function<StyleResolver, ElementHandler> handler) {
        super(new PartResolver(new ShapeCache(null)));
        this.element = element;
        this.handler = handler;
    }

    public static StyleMap parse(String xml, String element, Function<StyleResolver, ElementHandler> handler) throws Exception {
        ElementParse document = new ElementParse(element, handler);
        XmlParser parser = new XmlParser(false, StandardCharsets.UTF_8);
        parser.addListener(document);
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return document.node;
    }

    @Override
    public void onElementStart(String namespaceURI, String localName, String qName, Attributes atts) {
        if (localName.equals(this.element)) {
            this.child = this.handler.apply(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        }
    }

    @Override
    public void onElementClosed(String localName) {
        this.node = this.child.getNode();
    }
}
