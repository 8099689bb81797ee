/*
 * Builds a GroupShapeProps node for a group's property element, copying its bwMode attribute and
 * parsing each child with a handler chosen by case-insensitive local name. The transform goes to
 * TransformParser, each fill kind to its own fill handler, and anything else to
 * NamedElementHandler. Every non-null child node is stored under the child's local name.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing.GroupShapeProps;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.handler.fill.FillChoiceHandler;
import com.quaviza.handler.fill.FillTypeHandler;
import com.quaviza.handler.fill.GradientFillHandler;
import com.quaviza.handler.fill.PatternFillHandler;
import com.quaviza.handler.fill.SimpleFillHandler;

import org.xml.sax.Attributes;

public final class GroupShapePropsParser extends ElementHandler {

	public GroupShapePropsParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(final String uri, final Attributes atts) {
		node = new GroupShapeProps();
		// bwMode is copied only when present, so an absent attribute leaves no entry rather than a
		// null one.
		String s = atts.getValue("bwMode");
		if (s != null) {
			node.putAttribute("bwMode", s);
		}
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes atts) {
		if (localName.equalsIgnoreCase("xfrm")) {
			child = new TransformParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("noFill")) {
			child = new FillTypeHandler(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("solidFill")) {
			child = new FillChoiceHandler(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("gradFill")) {
			child = new GradientFillHandler(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("blipFill")) {
			child = new BlipFillParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("pattFill")) {
			child = new PatternFillHandler(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("grpFill")) {
			child = new SimpleFillHandler(nodeFactory);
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
			// The key is the localName argument, not the node's name, so for example a gradFill
			// child is stored under gradFill whatever name its handler gave the node.
			node.putChild(localName, cn);
		}
	}
}
