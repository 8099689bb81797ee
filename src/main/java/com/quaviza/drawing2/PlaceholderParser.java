/*
 * Builds a Placeholder node from its element; a ph child is parsed by ShapeLocksContainerParser,
 * any other child by NamedElementHandler, and each non-null result is stored under its element's
 * local name.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing.Placeholder;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class PlaceholderParser extends ElementHandler {

	public PlaceholderParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(final String uri, final Attributes atts) {
		node = new Placeholder();
	}

	@Override
	public final void onChildStart(final String uri, final String localName,
			final String qName, final Attributes atts) {
		if (localName.equalsIgnoreCase("ph")) {
			child = new ShapeLocksContainerParser(nodeFactory);
		} else {
			child = new NamedElementHandler(nodeFactory);
		}
		child.beginElement(uri, localName, qName, atts);
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		StyleMap cn = child.getNode();
		if (cn != null) {
			// A child handler that returns a null node leaves nothing stored for that element.
			node.putChild(localName, cn);
		}
	}
}
