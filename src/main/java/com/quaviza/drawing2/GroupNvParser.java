/*
 * Builds a GroupNv node from a group's non-visual properties, picking a child parser by
 * case-insensitive local name and attaching each child's node when that child ends. cNvPr,
 * cNvGrpSpPr and nvPr results go under keys of the same spelling; anything else is appended with
 * addChild.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing.GroupNv;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class GroupNvParser extends ElementHandler {

	public GroupNvParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(final String uri, final Attributes atts) {
		node = new GroupNv();
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes atts) {
		if (localName.equalsIgnoreCase("cNvPr")) {
			child = new ShapeNonVisualParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("cNvGrpSpPr")) {
			// cNvGrpSpPr gets the same generic NamedElementHandler as unknown elements; only
			// onChildEnd treats it differently, by storing it under its key.
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("nvPr")) {
			child = new PlaceholderParser(nodeFactory);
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
			// Matching is on the child node's name, compared without regard to case.
			if (cn.name.equalsIgnoreCase("cNvPr")) {
				node.putChild("cNvPr", cn);
			} else if (cn.name.equalsIgnoreCase("cNvGrpSpPr")) {
				node.putChild("cNvGrpSpPr", cn);
			} else if (cn.name.equalsIgnoreCase("nvPr")) {
				node.putChild("nvPr", cn);
			} else {
				node.addChild(cn);
			}
		}
	}
}
