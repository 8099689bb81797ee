/*
 * Builds a GraphicData node for an element and nests under it the node that a DrawingParser builds
 * from a graphicData child; character data inside the element is ignored.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawing.GraphicData;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class GraphicDataParser extends ElementHandler {

	public GraphicDataParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(final String uri, final Attributes atts) {
		node = new GraphicData();
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes atts) {
		// Only a graphicData child gets a new DrawingParser; for any other name the child field
		// keeps whatever handler it held before.
		if (localName.equalsIgnoreCase("graphicData")) {
			child = new DrawingParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		}
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		StyleMap cn = child.getNode();
		if (cn != null) {
			node.addChild(cn);
		}
	}

	@Override
	public final void onText(char[] ch, int start, int length) {
	}

}
