/*
 * Parses every child element with the generic handler and appends each resulting node to a plain
 * StyleMap in document order. A child named shape also passes its type attribute, with every '#'
 * removed, to the node factory's appendText, so "#abc" adds "abc".
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class BookmarkHandler extends ElementHandler {
    public BookmarkHandler(StyleResolver parent) {
        super(parent);
    }

    @Override
    public final void onChildStart(String paramString1, String localName, String paramString2, Attributes paramAttributes) {
        if(localName.equalsIgnoreCase("shape")){
            String name = paramAttributes.getValue("type");
            if(name != null){
                String s = name.replace("#","");
                this.nodeFactory.appendText(s);
            }
        }
        // This runs for every child, including shape, after the type has been passed on.
        this.child = new NamedElementHandler(this.nodeFactory);
        this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
    }

    @Override
    public final void onStart(String qName, Attributes attrs) {
        this.node = new StyleMap();
    }

    @Override
    public final void onChildEnd(String nsURI, String name,
                           String qName) {
        StyleMap child = this.child.getNode();
        if (child != null) {
            this.node.addChild(child);
        }
    }
}
