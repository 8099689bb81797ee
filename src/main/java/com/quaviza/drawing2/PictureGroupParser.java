/*
 * Builds a PictureGroup node for an element, passing its attributes to applyAttributes, parsing
 * each pic child with PictureParser and anything else generically. A pic node goes under the pic
 * key and other nodes are appended with addChild.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing.PictureGroup;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class PictureGroupParser extends ElementHandler {

	public PictureGroupParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(final String uri, final Attributes atts) {
		node = new PictureGroup();
		// applyAttributes is called only after node holds the new PictureGroup.
		applyAttributes(atts);
	}

	@Override
	public final void onChildStart(final String uri, final String localName,
			final String qName, final Attributes atts) {
		if (localName.equalsIgnoreCase("pic")) {
			child = new PictureParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else {
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		}
	}

	@Override
	public final void onChildEnd(final String uri, final String localName,
			final String qName) {
		StyleMap cn = child.getNode();
		if (cn != null) {
			// The test uses the built node's name, compared without regard to case.
			if (cn.name.equalsIgnoreCase("pic")) {
				node.putChild("pic", cn);
			} else {
				node.addChild(cn);
			}
		}
	}
}
