/*
 * Collects the character data of a text element into the value of a StyleMap; child elements are
 * ignored.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class TextParser extends ElementHandler {

    public TextParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        node = new StyleMap();
    }

    @Override
    public final void onChildStart(String uri, String localname, String name,
                                Attributes attributes) { 
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
        // One text may arrive over several calls, so the chunks are joined: "Hel" then "lo" gives
        // "Hello". With no text at all, value stays null.
        String value = new String(ch, start, length);
        if (node.value != null) {
            node.value = node.value.concat(value);
        }else {
            node.value = value;
        }
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
    }

}
