/*
 * Document-level entry for a drawing part. A drawing element goes to DrawingParser and any other
 * element to the generic handler, and onElementClosed adopts the current handler's node.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.DocumentHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class DrawingRelParser extends DocumentHandler {

	public DrawingRelParser(StyleResolver document) {
		super(document);
	}

	@Override
	public final void onDocumentStart2() {

	}

	@Override
	public final void onElementStart(final String namespace,
			final String localName, final String qName, final Attributes atts) {
		if (localName.equalsIgnoreCase("drawing")) {
			this.child = new DrawingParser(this.nodeFactory);
			this.child.beginElement(namespace, localName, qName, atts);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(namespace, localName, qName, atts);
		}
	}

	@Override
	public final void onElementClosed(final String path) {
		// Each closing element with a non-null node overwrites node, so the last one wins.
		final StyleMap child = this.child.getNode();
		if (null != child) {
			this.node = child;
		}
	}

	@Override
	public final void onDocumentEnd() {

	}
}
