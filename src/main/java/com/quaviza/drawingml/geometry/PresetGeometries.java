package com.quaviza.drawingml.geometry;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.ShapeGeometry;
import com.quaviza.p.geometry.ShapeGeomParser;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.xml.sax.Attributes;

/**
 * The DrawingML preset shapes (a:prstGeom prst). Their definitions are the ECMA-376
 * presetShapeDefinitions.xml that Apache POI ships; it is read once, on first use, each preset
 * into the same nodes a:custGeom parses to.
 */
public final class PresetGeometries {
    private static final String DEFINITIONS = "/org/apache/poi/sl/draw/geom/presetShapeDefinitions.xml";

    private static StyleMap presets;

    private PresetGeometries() {
    }

    /**
     * The preset geometry of this name, e.g. "roundRect", or null for an unknown name. The node is
     * shared: GeometryBuilder reads it without changing it.
     */
    public static synchronized ShapeGeometry preset(String name) {
        if (presets == null) {
            presets = load();
        }
        return (ShapeGeometry) presets.getChild(name);
    }

    private static StyleMap load() {
        DefinitionsHandler handler = new DefinitionsHandler(new com.quaviza.drawingml.PartResolver(null));
        try (InputStream in = PresetGeometries.class.getResourceAsStream(DEFINITIONS)) {
            new XmlParser(false, StandardCharsets.UTF_8).addListener(handler).parse(in);
        } catch (IOException | XmlParseException e) {
            throw new IllegalStateException("Cannot read the preset shape definitions", e);
        }
        return handler.getNode();
    }

    /**
     * Reads the definitions file: under its root element, each preset element holds the avLst,
     * gdLst, ahLst, cxnLst, rect and pathLst of an a:custGeom and is kept under its name.
     */
    private static final class DefinitionsHandler extends DocumentHandler {

        DefinitionsHandler(StyleResolver nodeFactory) {
            super(nodeFactory);
        }

        @Override
        public final void onDocumentStart2() {
            node = new StyleMap();
        }

        @Override
        public final void onElementStart(String namespaceURI, String localName, String qName, Attributes atts) {
            // The parser reports the XML declaration as an element too; presets start inside the
            // root element, whose name the file spells "presetShapeDefinitons".
            if (node.name != null) {
                child = new ShapeGeomParser(nodeFactory);
                child.beginElement(namespaceURI, localName, qName, atts);
            } else if (localName.equals("presetShapeDefinitons")) {
                node.name = localName;
            }
        }

        @Override
        public final void onElementClosed(String localName) {
            node.putChild(localName, child.getNode());
        }
    }
}
