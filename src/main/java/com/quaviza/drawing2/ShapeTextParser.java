/*
 * Builds a ShapeText node, handing nvPr to PlaceholderParser, cNvPr to ShapeNonVisualParser,
 * txBody to TextBodyParser and anything else to NamedElementHandler. Each child node that is not
 * null is stored under the local name of its element.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing.ShapeText;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ShapeTextParser extends ElementHandler {

	public ShapeTextParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(final String uri, final Attributes atts) {
		node = new ShapeText();
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes atts) {
		if (localName.equalsIgnoreCase("nvPr")) {
			child = new PlaceholderParser(nodeFactory);
		} else if (localName.equalsIgnoreCase("cNvPr")) {
			child = new ShapeNonVisualParser(nodeFactory);
		} else if (localName.equalsIgnoreCase("txBody")) {
			child = new TextBodyParser(nodeFactory);
		} else {
			child = new NamedElementHandler(nodeFactory);
		}
		// Every branch assigns child, so this single call starts whichever handler was picked,
		// with the child's attributes.
		child.beginElement(uri, localName, qName, atts);
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		StyleMap cn = child.getNode();
		if (cn != null) {
			node.putChild(localName, cn);
		}
	}
}
