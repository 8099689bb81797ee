/*
 * Builds a NonVisualProps node, parsing nvPr with PlaceholderParser, cNvPr with
 * ShapeNonVisualParser and anything else with NamedElementHandler, matched by local name without
 * regard to case. Each non-null child node is stored under the local name of the element that just
 * ended.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing.NonVisualProps;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class NonVisualPropsParser extends ElementHandler {

	public NonVisualPropsParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(final String uri, final Attributes atts) {
		node = new NonVisualProps();
	}

	@Override
	public final void onChildStart(final String uri, final String localName,
			final String qName, final Attributes atts) {
		if (localName.equalsIgnoreCase("nvPr")) {
			child = new PlaceholderParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("cNvPr")) {
			child = new ShapeNonVisualParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else {
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		}
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		StyleMap cn = child.getNode();
		if (cn != null) {
			// The key here is the localName argument as given, so its letter case is kept as
			// written rather than matched against the node's name.
			node.putChild(localName, cn);
		}
	}
}
