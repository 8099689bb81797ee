/*
 * Builds a plain StyleMap for a shadow element. It starts SchemeColorHandler for schemeClr
 * children and SrgbColorHandler for srgbClr children, and keys each finished color node by its
 * element name.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.handler.fill.SchemeColorHandler;
import com.quaviza.handler.fill.SrgbColorHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ShadowParser extends ElementHandler {
    public ShadowParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        // Only schemeClr and srgbClr start a handler here.
        if (name.equalsIgnoreCase("schemeClr")) {
            this.child = new SchemeColorHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("srgbClr")) {
            this.child = new SrgbColorHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        }
    }

    @Override
    public final void onStart(String str, Attributes attrs) {
        node = new StyleMap();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap == null) {
            return;
        }
        // For example, an srgbClr child is stored under srgbClr.
        this.node.putChild(name, styleMap);
    }
}
