/*
 * Builds a NaryOperator node from an n-ary element with four recognised children: sup, sub, naryPr
 * and e. onChildStart starts a handler for whichever of them opens, and onChildEnd stores the
 * finished node under its own name, so the operator holds each part as a keyed entry rather than
 * in a list.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.NaryOperator;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class NaryParser extends ElementHandler {

	public NaryParser(StyleResolver sf) {
		super(sf);
	}

	/**
	 * "sup" and "sub" use different handler classes, ElementDispatchHandler and MathElementHandler2.
	 * Changing one does not affect the other.
	 */
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("sup")) {
			child = new ElementDispatchHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("sub")) {
			child = new MathElementHandler2(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("naryPr")) {
			// naryPr goes to NaryPrHandler, and e goes to ArgumentHandler, the same argument
			// handler the limit parsers use.
			child = new NaryPrHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("e")) {
			child = new ArgumentHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		}
	}

	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new NaryOperator();
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		// Unlike MathElementParser, this method sets no type code; the parts are told apart only
		// by their keys, and a null node from a child handler is ignored.
		StyleMap child_node = child.getNode();
		if (child_node != null) {
			if (child_node.name.equalsIgnoreCase("sup")) {
				node.putChild("sup", child_node);
			} else if (child_node.name.equalsIgnoreCase("sub")) {
				node.putChild("sub", child_node);
			} else if (child_node.name.equalsIgnoreCase("naryPr")) {
				node.putChild("naryPr", child_node);
			} else if (child_node.name.equalsIgnoreCase("e")) {
				node.putChild("e", child_node);
			}
		}
	}
}
