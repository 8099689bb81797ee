/*
 * Builds the root StyleSheet node of a theme. themeElements is parsed by ThemeElementsParser,
 * which in turn reaches the color and format schemes, and any other child is parsed by a
 * NamedElementHandler. Each finished child node is stored under its element name.
 */
package com.quaviza.p.theme;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.StyleSheet;

import org.xml.sax.Attributes;

public final class ThemeParser extends ElementHandler {

    public ThemeParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new StyleSheet();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        if (name.equalsIgnoreCase("themeElements")) {
            child = new ThemeElementsParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }

    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        if (child != null) {
            // Example: the themeElements node is kept under the key "themeElements". A null node
            // is not stored at all.
            node.putChild(name, child);
        }

    }

}
