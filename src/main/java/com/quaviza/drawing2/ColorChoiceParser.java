/*
 * Collects the color children of a style reference element into a StyleRef node. Each recognised
 * color element (scrgbClr, srgbClr, hslClr, sysClr, schemeClr, prstClr) gets its own handler, and
 * any other element gets a NamedElementHandler. When a child ends, its node is either appended or
 * keyed by element name, depending on the nested flag set at construction.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.fill.HslColorHandler;
import com.quaviza.handler.fill.PresetColorHandler;
import com.quaviza.handler.fill.ScRgbColorHandler;
import com.quaviza.handler.fill.SchemeColorHandler;
import com.quaviza.handler.fill.SrgbColorHandler;
import com.quaviza.handler.fill.SysColorHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.StyleRef;

import org.xml.sax.Attributes;

public final class ColorChoiceParser extends ElementHandler {
    /**
     * Fixed per instance. When true, child nodes are appended in order; when false, each is stored
     * under its element name.
     */
    private boolean nested;

    /**
     * Defaults to keyed storage, which is how ShapeStyleParser creates it for lnRef, fillRef,
     * effectRef and fontRef.
     */
    public ColorChoiceParser(StyleResolver styleResolver) {
        super(styleResolver);
        this.nested = false;
    }

    public ColorChoiceParser(StyleResolver styleResolver, boolean appendChildren) {
        super(styleResolver);
        this.nested = appendChildren;
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        // Names are matched case-insensitively, so "SRGBCLR" reaches the same handler as
        // "srgbClr".
        if (name.equalsIgnoreCase("scrgbClr")) {
            this.child = new ScRgbColorHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("srgbClr")) {
            this.child = new SrgbColorHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("hslClr")) {
            this.child = new HslColorHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("sysClr")) {
            this.child = new SysColorHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("schemeClr")) {
            this.child = new SchemeColorHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("prstClr")) {
            this.child = new PresetColorHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        }
    }

    @Override
    public final void onStart(String str, Attributes attrs) {
        node = new StyleRef();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap == null) {
            return;
        }
        // With nested set, two srgbClr children are appended as two separate entries. Without it,
        // both are put under the same key, srgbClr.
        if (this.nested) {
            node.addChild(styleMap);
        } else {
            node.putChild(name, styleMap);
        }
    }
}
