/*
 * Builds a FormatScheme from a format scheme element. fillStyleLst and bgFillStyleLst go to
 * FillStyleListParser, lnStyleLst goes to LineStyleParser, and anything else goes to a
 * NamedElementHandler. Each resulting node is stored under its element name rather than appended,
 * so the scheme is read by key.
 */
package com.quaviza.p.theme;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.FormatScheme;

import org.xml.sax.Attributes;

public final class FormatSchemeParser extends ElementHandler {

    public FormatSchemeParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        node = new FormatScheme();

    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        if (name.equalsIgnoreCase("fillStyleLst")) {
            child = new FillStyleListParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        // bgFillStyleLst reuses FillStyleListParser. The two lists are told apart only by the key
        // used in onChildEnd.
        if (name.equalsIgnoreCase("bgFillStyleLst")) {
            child = new FillStyleListParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        // lnStyleLst yields a LineStyleList built from the ln entries inside it.
        if (name.equalsIgnoreCase("lnStyleLst")) {
            child = new LineStyleParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        if (child != null) {
            // Example: a fillStyleLst child ends up under the key "fillStyleLst" and a
            // bgFillStyleLst child under "bgFillStyleLst", even though both nodes are
            // FillStyleList instances.
            node.putChild(name, child);
        }

    }

}
