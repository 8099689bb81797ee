/*
 * Builds a GroupShape node from a group element and its contents, sending each child element to a
 * parser chosen by case-insensitive local name and collecting the nodes they build. A nested group
 * is handled by a new GroupShapeParser, so groups can nest to any depth. The group's property
 * elements end up under fixed keys, while shapes, pictures, frames, connectors, alternate content
 * and unknown elements are appended.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing.GroupShape;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class GroupShapeParser extends ElementHandler {

	public GroupShapeParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(final String uri, final Attributes atts) {
		node = new GroupShape();
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes atts) {
		// Each branch creates a fresh handler and starts it at once with the child's own
		// attributes, so no handler state carries over from a previous sibling.
		if (localName.equalsIgnoreCase("nvGrpSpPr")) {
			child = new GroupNvParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("cNvPr")) {
			child = new ShapeNonVisualParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("grpSpPr")) {
			child = new GroupShapePropsParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("sp")
				|| localName.equalsIgnoreCase("wsp")) {
			child = new ShapeParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("grpSp")) {
			// A nested grpSp recurses into another GroupShapeParser sharing the same
			// StyleResolver.
			child = new GroupShapeParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("graphicFrame")) {
			child = new GraphicFrameParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("pic")) {
			child = new PictureParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("cxnSp")) {
			child = new ShapeElementParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("AlternateContent")) {
			child = new AlternateContentParser(nodeFactory);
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
			// Keys come from the child node's name; every other node, including each shape,
			// picture or nested group, is appended with addChild rather than stored under a key.
			if (cn.name.equalsIgnoreCase("nvGrpSpPr")) {
				node.putChild("nvGrpSpPr", cn);
			} else if (cn.name.equalsIgnoreCase("grpSpPr")) {
				node.putChild("grpSpPr", cn);
			} else if (cn.name.equalsIgnoreCase("cNvPr")) {
				node.putChild("cNvPr", cn);
			} else if (cn.name.equalsIgnoreCase("cNvGrpSpPr")) {
				node.putChild("cNvGrpSpPr", cn);
			} else {
				node.addChild(cn);
			}
		}
	}

}
