/*
 * Builds a ShapeGeometry from a shape geometry element. It routes avLst, gdLst, pathLst and cxnLst
 * to list parsers and turns rect into a Rect node from its attributes. Unlike the path and point
 * parsers, it stores each child under its element name with putChild instead of appending it.
 */
package com.quaviza.p.geometry;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.diagram.layout.ListParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.geometry.Rect;
import com.quaviza.model.geometry.ShapeGeometry;

import org.xml.sax.Attributes;

public final class ShapeGeomParser extends ElementHandler {

    public ShapeGeomParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new ShapeGeometry();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // avLst and gdLst get separate parsers, which build a GeometryList and a GdList.
        if (name.equalsIgnoreCase("avLst")) {
            child = new AvListParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("gdLst")) {
            child = new GdListParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        // Rect is stored at once under its element name, and no child handler is created for it.
        if (name.equalsIgnoreCase("rect")) {
            Rect r = new Rect();
            r.name = name;
            applyAttributes(r, attr);
            node.putChild(name, r);
            return;
        }


        // The path list goes through PathListParser, which in turn uses PathParser for each path.
        if (name.equalsIgnoreCase("pathLst")) {
            child = new PathListParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("cxnLst")) {
            // connection sites are collected as a list of "cxn" entries
            child = new ListParser(nodeFactory, "cxn", null);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        // Other children are parsed generically and kept under their own names.
        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        // A child whose handler built no node is not stored, so its key stays absent.
        if (child != null) {
            node.putChild(name, child);
        }

    }

}
