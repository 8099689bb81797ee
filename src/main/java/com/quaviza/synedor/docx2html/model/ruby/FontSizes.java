package com.quaviza.synedor.docx2html.model.ruby;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.xml.NodeTypes;

/**
 * A phonetic guide (w:ruby) with its rubyPr, rt and rubyBase children.
 */
public final class FontSizes extends StyleMap {
    public FontSizes() {
        type = NodeTypes.TYPE_RUBY;
    }

    /** The guide text size in half-points (rubyPr/hps), or null. */
    public static String getHps(StyleMap rubyPr) {
        return readVal(rubyPr, "hps");
    }

    /** The distance of the guide above the base text in half-points (rubyPr/hpsRaise), or null. */
    public static String getHpsRaise(StyleMap rubyPr) {
        return readVal(rubyPr, "hpsRaise");
    }

    private static String readVal(StyleMap rubyPr, String name) {
        StyleMap child = rubyPr.getChild(name);
        return child != null ? child.getAttribute("val") : null;
    }
}
