/*
 * Builds a ShapeNode for a shape element. onChildStart chooses a parser by child name for
 * non-visual properties, shape properties, text body, body properties, style and text transform. A
 * txbx child uses a handler from nodeFactory.createVisitor(), and any other child a
 * NamedElementHandler. onChildEnd keys every finished child node by its element name. Text
 * directly inside the shape element is discarded.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.ShapeNode;

import org.xml.sax.Attributes;

public final class ShapeParser extends ElementHandler {
    public ShapeParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        if (name.equalsIgnoreCase("nvSpPr")) {
            this.child = new ShapeTextParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("cNvPr")) {
            this.child = new ShapeNonVisualParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("spPr")) {
            this.child = new ShapePropertiesParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("txBody")) {
            this.child = new TextBodyParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("txbx")) {
            // The txbx handler comes from the shared factory instead of being constructed here.
            this.child = this.nodeFactory.createVisitor();
        } else if (name.equalsIgnoreCase("bodyPr")) {
            this.child = new BodyPropertiesParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("style")) {
            this.child = new ShapeStyleParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("txXfrm")) {
            this.child = new TransformParser(this.nodeFactory);
        } else if (name.equalsIgnoreCase("txSp")) {
            this.child = new TextBodyContainerParser(this.nodeFactory);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
        }
        // The handler is started once after selection, so each branch only assigns child.
        this.child.beginElement(namespace, name, qName, attrs);
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onStart(String str, Attributes attrs) {
        node = new ShapeNode();
        // useBgFill sets hasTx: "1" gives true and any other value gives false. If the attribute
        // is absent, hasTx keeps the ShapeNode default.
        String value = attrs.getValue("useBgFill");
        if (value != null) {
            ((ShapeNode) node).hasTx = value.equalsIgnoreCase("1");
        }
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap == null) {
            return;
        }
        // Keyed by element name; for example, spPr and txBody children are stored under spPr and
        // txBody.
        node.putChild(name, styleMap);
    }
}
