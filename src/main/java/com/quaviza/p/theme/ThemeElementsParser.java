/*
 * Builds ThemeElements by handing clrScheme to ColorSchemeParser, fmtScheme to FormatSchemeParser
 * and any other child to a NamedElementHandler. Each finished node is stored under its element
 * name in onChildEnd, so the color and format schemes are looked up by the keys "clrScheme" and
 * "fmtScheme".
 */
package com.quaviza.p.theme;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.ThemeElements;

import org.xml.sax.Attributes;

public final class ThemeElementsParser extends ElementHandler {


    public ThemeElementsParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new ThemeElements();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        if (name.equalsIgnoreCase("clrScheme")) {
            child = new ColorSchemeParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }


        if (name.equalsIgnoreCase("fmtScheme")) {
            child = new FormatSchemeParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }

    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        // Children whose handler built nothing leave no entry. Unlike ColorSchemeParser, nothing
        // is appended to an ordered list here.
        if (child != null) {
            node.putChild(name, child);
        }

    }

}
