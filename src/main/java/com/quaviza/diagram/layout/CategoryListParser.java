/*
 * Builds a generic StyleMap for a definition root that holds a category list and style labels.
 * catLst is read by ListParser, with each cat child parsed generically; styleLbl is read by
 * StyleDefHandler and everything else by the generic handler. onChildEnd renames each result to
 * its element name and appends it, so children stay in document order.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class CategoryListParser extends ElementHandler {

    public CategoryListParser(final StyleResolver document) {
		super(document);
	}

	@Override
	public final void onStart(final String name, final Attributes atts) {
        this.node = new StyleMap();
        this.node.name = name;
        // Copies the root element's own attributes onto the node through the inherited helper.
        this.applyAttributes(atts);
    }

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
        if (name.equalsIgnoreCase("catLst")) {
            this.child = new ListParser(this.nodeFactory, "cat", null);
            this.child.beginElement(namespace, name, qname, atts);
        } else if (name.equalsIgnoreCase("styleLbl")) {
            this.child = new StyleDefHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qname, atts);
        } else {
        	this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qname, atts);
        }
    }

	@Override
	public final void onChildEnd(final String namespace,
			final String name, final String localName) {
        final StyleMap child = this.child.getNode();
        if (null != child) {
            // The rename makes the stored name follow the element, even when the child handler set
            // another name.
            child.name = name;
            this.node.addChild(child);
        }
    }
}
