/*
 * Builds a BlipFillShape node for a picture element. onChildStart sends blipFill, spPr, style and
 * nvPicPr children to BlipFillParser, ShapePropertiesParser, ShapeStyleParser and ShapeTextParser
 * respectively, and any other child to NamedElementHandler. onChildEnd stores each finished node
 * under a key in the BlipFillShape.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.BlipFillShape;

import org.xml.sax.Attributes;

public final class PictureParser extends ElementHandler {
    public PictureParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        if (name.equalsIgnoreCase("blipFill")) {
            this.child = new BlipFillParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("spPr")) {
            this.child = new ShapePropertiesParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("style")) {
            this.child = new ShapeStyleParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("nvPicPr")) {
            this.child = new ShapeTextParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        }
    }

    @Override
    public final void onStart(String name, Attributes attrs) {
        // Created on start so that onChildEnd has a node to write into.
        this.node = new BlipFillShape();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap == null) {
            return;
        }
        // Blip fill nodes are recognised by their node type rather than by element name
        if (styleMap.type == PackageUtil.nodeType13.intValue()) {
            // Because the check is by type, any child whose node has this type is stored as
            // blipFill whatever its element name was. Other children are keyed by their element
            // name.
            this.node.putChild("blipFill", styleMap);
        } else if (name.equalsIgnoreCase("spPr")) {
            this.node.putChild("spPr", styleMap);
        } else {
            this.node.putChild(name, styleMap);
        }
    }
}
