/*
 * Builds a FillNode for a shape-properties element by sending each child to a handler chosen by
 * element name. xfrm goes to TransformParser; noFill, solidFill, gradFill, blipFill, pattFill and
 * grpFill go to their fill handlers; prstGeom to GeometryParser; custGeom to ShapeGeomParser; ln
 * to LineHandler; and anything else to NamedElementHandler. Each handler starts on the child's
 * start event. On its end event, the node it built is keyed by element name, so a fill child and
 * an ln child sit side by side under different keys.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.fill.FillChoiceHandler;
import com.quaviza.handler.fill.FillTypeHandler;
import com.quaviza.handler.fill.GradientFillHandler;
import com.quaviza.handler.fill.PatternFillHandler;
import com.quaviza.handler.fill.SimpleFillHandler;
import com.quaviza.p.geometry.ShapeGeomParser;
import com.quaviza.handler.line.LineHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.FillNode;

import org.xml.sax.Attributes;

public final class ShapePropertiesParser extends ElementHandler {
    public ShapePropertiesParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        // Names match case-insensitively, so "XFRM" also reaches TransformParser.
        if (name.equalsIgnoreCase("xfrm")) {
            this.child = new TransformParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("noFill")) {
            this.child = new FillTypeHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("solidFill")) {
            this.child = new FillChoiceHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("gradFill")) {
            this.child = new GradientFillHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("blipFill")) {
            this.child = new BlipFillParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("pattFill")) {
            this.child = new PatternFillHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("grpFill")) {
            this.child = new SimpleFillHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("prstGeom")) {
            // Preset geometry reuses GeometryParser from this package, which handles its own avLst
            // child.
            this.child = new GeometryParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("custGeom")) {
            this.child = new ShapeGeomParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("ln")) {
            this.child = new LineHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        }
    }

    @Override
    public final void onStart(String str, Attributes attrs) {
        node = new FillNode();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap = this.child.getNode();
        // A handler that built no node adds no entry.
        if (styleMap == null) {
            return;
        }
        // For example, a solidFill child followed by an ln child gives entries under solidFill and
        // ln.
        node.putChild(name, styleMap);
    }
}
